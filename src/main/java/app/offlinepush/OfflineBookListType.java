package app.offlinepush;

import com.draletro.reader.books.lighthouse.basic.model.OfflineBookItem;

import java.util.List;

import typeref.TypeReference;

/**
 * Captures the List<OfflineBookItem> type so Gson can deserialize the generic list.
 */
public class OfflineBookListType extends TypeReference<List<OfflineBookItem>> {
    public OfflineBookListType(OfflinePushStorage storage) {}
}

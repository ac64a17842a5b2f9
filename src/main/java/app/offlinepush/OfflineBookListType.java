/*
 * Gson type token for a list of OfflineBookItem, used when reading the cached books file; the
 * constructor argument is not kept.
 */
package app.offlinepush;

import com.draletro.reader.books.lighthouse.basic.model.OfflineBookItem;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public class OfflineBookListType extends TypeToken<List<OfflineBookItem>> {
    public OfflineBookListType(OfflinePushStorage storage) {}
}

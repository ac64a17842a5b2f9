package app.util2;

import com.blankj.utilcode.util.ResourceUtils;
import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.basic.constant.ChapterStatus;
import com.draletro.reader.basic.constant.ExploreModuleType;
import com.draletro.reader.basic.gson.GsonEnumTypeAdapter;
import com.draletro.reader.basic.gson.typeadapter.BookmarkDeserializer;
import com.draletro.reader.basic.gson.typeadapter.BookmarkSerializer;
import com.draletro.reader.basic.gson.typeadapter.ReadHistoryDeserializer;
import com.draletro.reader.basic.gson.typeadapter.ReadHistorySerializer;
import com.draletro.reader.basic.gson.typeadapter.ShelfItemDeserializer;
import com.draletro.reader.basic.gson.typeadapter.ShelfItemSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.readhistory.Bookmark2;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ReadHistoryItem;

/**
 * The app's shared Gson, and reading the JSON files shipped in the assets.
 */
public final class JsonUtil {

    // The server sends these enums as their codes, read and written by GsonEnumTypeAdapter.
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ChapterStatus.class, new GsonEnumTypeAdapter<>(ChapterStatus.PUBLISHED))
            .registerTypeAdapter(ExploreModuleType.class, new GsonEnumTypeAdapter<>(ExploreModuleType.NONE))
            .registerTypeAdapter(BookFileSource.class, new GsonEnumTypeAdapter<>(BookFileSource.UNKNOWN))
            // Shelf items, read history and bookmarks go to and come from the sync API in the
            // server's snake_case form.
            .registerTypeAdapter(ReadHistoryEntry.class, new ShelfItemSerializer())
            .registerTypeAdapter(ReadHistoryEntry.class, new ShelfItemDeserializer())
            .registerTypeAdapter(ReadHistoryItem.class, new ReadHistorySerializer())
            .registerTypeAdapter(ReadHistoryItem.class, new ReadHistoryDeserializer())
            .registerTypeAdapter(Bookmark2.class, new BookmarkSerializer())
            .registerTypeAdapter(Bookmark2.class, new BookmarkDeserializer())
            .create();

    private JsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson get() {
        return GSON;
    }

    public static Gson getDefault() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson getParser() {
        return GSON;
    }

    /** The text of the asset file in the given charset; "" when it cannot be read. */
    public static String readAssetString(String path, String charsetName) {
        return ResourceUtils.readAssets2String(path, charsetName);
    }

    public static String readAssetText(String path, String charsetName) {
        return ResourceUtils.readAssets2String(path, charsetName);
    }

    public static String readString(String path, String charsetName) {
        return ResourceUtils.readAssets2String(path, charsetName);
    }

    public static String readAsset(String path) {
        return ResourceUtils.readAssets2String(path, "UTF-8");
    }

    public static String txtToUTF8(String path) {
        return ResourceUtils.readAssets2String(path, "UTF-8");
    }
}

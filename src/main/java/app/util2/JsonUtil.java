package app.util2;

import com.blankj.utilcode.util.ResourceUtils;
import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.basic.constant.ChapterStatus;
import com.draletro.reader.basic.constant.ExploreModuleType;
import com.draletro.reader.basic.gson.GsonEnumTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's shared Gson, and reading the JSON files shipped in the assets.
 */
public final class JsonUtil {

    // The server sends these enums as their codes, read and written by GsonEnumTypeAdapter.
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ChapterStatus.class, new GsonEnumTypeAdapter<>(ChapterStatus.PUBLISHED))
            .registerTypeAdapter(ExploreModuleType.class, new GsonEnumTypeAdapter<>(ExploreModuleType.NONE))
            .registerTypeAdapter(BookFileSource.class, new GsonEnumTypeAdapter<>(BookFileSource.UNKNOWN))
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

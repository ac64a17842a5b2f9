/*
 * Reads single fields from a Gson JsonObject: strings come back null when absent or JSON null, and
 * numbers fall back to a default the caller passes.
 */
package ref;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads one field of a JSON object, giving the default when the key is missing.
 */
public final class JsonFieldReader {
    private JsonFieldReader() {
    }

    public static String getString(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        // An explicit JSON null counts as absent here, so the result is null rather than a string.
        return element != null && !element.isJsonNull() ? element.getAsString() : null;
    }

    public static int getInt(JsonObject jsonObject, String key, int defaultValue) {
        JsonElement element = jsonObject.get(key);
        // Only an absent key yields defaultValue; any element that is present is converted by
        // getAsInt.
        return element != null ? element.getAsInt() : defaultValue;
    }

    public static long getLong(JsonObject jsonObject, String key, long defaultValue) {
        JsonElement element = jsonObject.get(key);
        return element != null ? element.getAsLong() : defaultValue;
    }
}

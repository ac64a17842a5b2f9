package font;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The typefaces already made, by family and style, so each is made once.
 */
public class FontRegistry {
    public final Map<String, Typeface> typefaces = new HashMap<>();

    public synchronized Typeface get(FontLoader loader, String family, boolean bold, boolean italic) {
        String key = family + (bold ? "/b" : "/") + (italic ? "i" : "");
        Typeface typeface = typefaces.get(key);
        if (typeface == null) {
            typeface = loader.load(family, bold, italic);
            typefaces.put(key, typeface);
        }
        return typeface;
    }
}

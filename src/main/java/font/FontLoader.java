package font;

import android.graphics.Typeface;

/**
 * Makes the typeface of a font family in a style.
 */
public class FontLoader {
    public Typeface load(String family, boolean bold, boolean italic) {
        int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
        return Typeface.create(family == null || family.isEmpty() ? null : family, style);
    }
}

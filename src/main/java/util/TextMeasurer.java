package util;

import android.text.TextPaint;

public final class TextMeasurer {
    /**
     * Width of one character in the paint.
     */
    public static float measureChar(char c, TextPaint paint) {
        return paint.measureText(String.valueOf(c));
    }
}

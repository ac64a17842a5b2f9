/*
 * Reads the reader font name from ThemeManager and reports whether it is exactly "SystemFont".
 * Both methods first require AppComponents' appInit to be non-null and throw NullPointerException
 * otherwise.
 */
package app.reader.font;

import com.draletro.reader.books.lighthouse.read.AppInit;

import java.util.Objects;

import app.preferences.ThemeManager;
import components.AppComponents;

public class FontUtils {
    public static String getFontName() {
        Objects.requireNonNull((AppInit.ReaderDelegate) AppComponents.getInstance().appInit);
        return ThemeManager.INSTANCE.getFontName();
    }

    public static boolean isSystemFontInUse() {
        String fontName = FontUtils.getFontName();
        Objects.requireNonNull(AppComponents.getInstance().appInit);
        return fontName.equals("SystemFont");
    }
}

package app.reader.chapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import app.preferences.ThemeManager;

/**
 * How the TXT reader lays out and paints its pages: text size and fonts, the chapter title's
 * scale, the space between paragraphs, and the day or night background. Filled from the reading
 * settings when made, and again by save() after they change.
 */
public final class PageConfig {

    /** Body text size at font scale 1, in sp. */
    private static final float TEXT_SIZE_SP = 18f;

    public boolean isNightMode;
    public int backgroundColor;
    public float textSize;
    public float titleScale = 1.3f;
    public float lineSpacing;
    public Typeface textTypeface;
    public Typeface titleTypeface;

    public PageConfig() {
        save();
    }

    /**
     * Takes the current reading settings (night mode, font and font scale) into this config.
     */
    public void save() {
        Context context = LightHouseApp.instance;
        ThemeManager theme = ThemeManager.INSTANCE;
        isNightMode = theme.isNightMode();
        backgroundColor = ContextCompat.getColor(context, isNightMode ? R.color.color_141414 : R.color.color_ffffff);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP * theme.getFontScale(),
                context.getResources().getDisplayMetrics());
        lineSpacing = textSize / 2;
        textTypeface = theme.getTypeface();
        titleTypeface = Typeface.create(textTypeface, Typeface.BOLD);
    }
}

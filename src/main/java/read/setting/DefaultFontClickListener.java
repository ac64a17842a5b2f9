/*
 * Resets the reading font to its defaults: font scale 1, and the default typeface by clearing the
 * stored font name. Only if either value differed does it move the size bar back, refresh the font
 * selection and report onFontReset, so repeated taps do nothing.
 */
package read.setting;

import android.graphics.Typeface;
import android.view.View;

import app.preferences.ThemeManager;

public class DefaultFontClickListener implements View.OnClickListener{

    public final ReadSettingAdapter adapter;
    public final ReadSettingAdapter.TextHolder fontHolder;

    public DefaultFontClickListener(ReadSettingAdapter adapter, ReadSettingAdapter.TextHolder fontHolder) {
        this.adapter = adapter;
        this.fontHolder = fontHolder;
    }

    @Override
    public void onClick(View v) {
        boolean changed = false;
        ThemeManager themeManager = ThemeManager.instance;
        if (themeManager.getFontScale() != 1f) {
            themeManager.setFontScale(1f);
            changed = true;
        }
        Typeface typeface = themeManager.getTypeface();
        if (!Typeface.DEFAULT.equals(typeface)) {
            themeManager.setFontName("");
            changed = true;
        }

        if (changed) {
            // Progress 20 is the bar position for scale 1.0 under FontScaleSeekListener's formula:
            // (20 + 80) / 100.
            fontHolder.textSizeSeekBar.setProgress(20);
            fontHolder.refreshSelectedFont();

            ReadSettingDialog.ReadSettingListener callback = adapter.callback;
            if (callback != null) {
                callback.onFontReset();
            }
        }
    }
}

/*
 * Handles a tap on one font label in the text settings page: when the tapped name differs from the
 * stored one, it saves it through ThemeManager, re-highlights the labels with refreshSelectedFont,
 * then reports the new name to the adapter's ReadSettingListener.
 */
package read.setting;

import android.view.View;

import app.preferences.ThemeManager;

/**
 * Font click listener
 *
 */
public class FontClickListener implements View.OnClickListener {

    public final ReadSettingAdapter.TextHolder holder;
    public final String fontName;

    public FontClickListener(ReadSettingAdapter.TextHolder holder, String fontName) {
        this.holder = holder;
        this.fontName = fontName;
    }

    @Override
    public void onClick(View v) {
        String currentName = ThemeManager.INSTANCE.getFontName();
        // Tapping the font already in use returns here, so nothing is saved, redrawn or reported.
        if (this.fontName.equals(currentName)) {
            return;
        }
        ThemeManager.INSTANCE.setFontName(this.fontName);
        holder.refreshSelectedFont();
        ReadSettingAdapter.TextHolder.FontListener listener = holder.fontListener;
        if (listener != null) {
            ReadSettingDialog.ReadSettingListener callback = ((AdapterHolderCallback) listener).adapter.callback;
            if (callback != null) {
                callback.onFontFamilyChanged(this.fontName);
            }
        }
    }
}

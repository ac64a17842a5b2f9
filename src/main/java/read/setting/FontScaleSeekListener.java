/*
 * Turns the font scale bar into a stored font scale when the user lets go of it. The progress is
 * snapped to a multiple of 10 and mapped to a scale. Only an actual change is saved and reported
 * through onFontScaleChanged, and movement during the drag is ignored.
 */
package read.setting;

import android.widget.SeekBar;

import app.preferences.ThemeManager;

public class FontScaleSeekListener implements SeekBar.OnSeekBarChangeListener{

    public final ReadSettingAdapter adapter;

    public FontScaleSeekListener(ReadSettingAdapter adapter, ReadSettingAdapter.TextHolder fontHolder) {
        this.adapter = adapter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();

        int level = progress / 10;
        int residual = progress % 10;

        // snap to the nearest step of 10
        int rounded = level * 10;
        // A residual of 5 or more rounds up: 27 gives level 2 with residual 7, so 30, while 24
        // gives 20.
        if(residual >= 5){
            rounded += 10;
        }
        seekBar.setProgress(rounded);

        // Scale is (rounded + 80) / 100, so 0 maps to 0.8, 20 to 1.0 and 30 to 1.1.
        float fontScale = (rounded + 80) * 1.0f / 100;

        ThemeManager themeManager = ThemeManager.instance;
        if(themeManager.getFontScale() != fontScale){
            themeManager.setFontScale(fontScale);
            ReadSettingDialog.ReadSettingListener callback = adapter.callback;
            if (callback != null) {
                callback.onFontScaleChanged(fontScale);
            }
        }
    }
}

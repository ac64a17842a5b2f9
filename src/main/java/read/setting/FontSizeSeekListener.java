/*
 * Feeds a seek bar's progress into the theme as manual brightness, clearing the system-brightness
 * flag and unchecking its switch. It then forwards the same progress through onFontSizeChanged.
 * Releasing the bar reports onSeekFinished.
 */
package read.setting;

import android.widget.SeekBar;

import app.preferences.ThemeManager;

public class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ReadSettingAdapter.GeneralHolder holder;
    public final ReadSettingAdapter adapter;

    public FontSizeSeekListener(ReadSettingAdapter adapter, ReadSettingAdapter.GeneralHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * fromUser is ignored, so programmatic setProgress calls take the same path as drags.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every brightness change also turns system brightness off and unchecks its switch.
        ThemeManager.instance.setSystemBrightness(false);
        ThemeManager.instance.setBrightness(progress);
        // Unchecking fires any checked-change listener on that switch if it was checked.
        holder.systemBrightnessSwitch.setChecked(false);

        ReadSettingDialog.ReadSettingListener callback = adapter.callback;
        if (callback != null) {
            callback.onFontSizeChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ReadSettingDialog.ReadSettingListener callback = adapter.callback;
        if (callback != null) {
            callback.onSeekFinished();
        }

    }
}

/*
 * Stores the switch state as the system-brightness flag and reports it to the reading screen as
 * onNightModeChanged. A null callback skips only the report.
 */
package read.setting;

import android.widget.CompoundButton;

import app.preferences.ThemeManager;

public class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener{

    public final ReadSettingAdapter adapter;

    public NightModeCheckListener(ReadSettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ThemeManager.instance.setSystemBrightness(isChecked);

        ReadSettingDialog.ReadSettingListener callback = adapter.callback;
        if (callback != null) {
            callback.onNightModeChanged(isChecked);
        }
    }
}

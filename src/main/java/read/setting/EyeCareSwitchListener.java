/*
 * Toggles eye care: stores the switch state and reports it as onEyeCareChanged. It then asks the
 * settings dialog, through the adapter's host, to refresh its overlay and toast the new state. A
 * null callback or host skips only that step.
 */
package read.setting;

import android.widget.CompoundButton;

import app.preferences.ThemeManager;

public class EyeCareSwitchListener implements CompoundButton.OnCheckedChangeListener{
    public final ReadSettingAdapter adapter;

    public EyeCareSwitchListener(ReadSettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ThemeManager.instance.setEyeCareEnabled(isChecked);
        ReadSettingDialog.ReadSettingListener callback = adapter.callback;
        if (callback != null) {
            callback.onEyeCareChanged(isChecked);
        }

        ReadSettingAdapter.ReadSettingCallback host = adapter.host;
        // The host must be a ReadSettingDialog.Host for the cast below to reach the dialog.
        if (host != null) {
            ((ReadSettingDialog.Host) host).dialog.updateEyeCareView(true);
        }
    }
}

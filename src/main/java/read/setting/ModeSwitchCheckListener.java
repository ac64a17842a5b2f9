/*
 * Maps the switch to a stored orientation in mode 0: checked stores 0, unchecked stores 1, and
 * either way onPageStyleChanged is reported. Checking it also applies vertical style 2, marks the
 * vertical option selected and reports onModeSelected.
 */
package read.setting;

import android.widget.CompoundButton;

import app.preferences.ThemeManager;

public class ModeSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ReadSettingAdapter.GeneralHolder holder;
    public final ReadSettingAdapter adapter;

    public ModeSwitchCheckListener(ReadSettingAdapter adapter, ReadSettingAdapter.GeneralHolder holder) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // In any other adapter mode the switch has no effect.
        if (adapter.mode != 0) return;

        final int style = isChecked ? 0 : 1;
        ThemeManager.instance.setOrientation(style);

        ReadSettingDialog.ReadSettingListener callback = adapter.callback;
        if (callback != null) {
            callback.onPageStyleChanged();
        }

        if(style == 0){
            ThemeManager.instance.applyVerticalStyle(2);

            holder.horizontalScrollText.setSelected(false);
            holder.verticalScrollText.setSelected(true);

            ReadSettingDialog.ReadSettingListener callback2 = adapter.callback;
            if (callback2 != null) {
                callback2.onModeSelected();
            }
        }
    }


}

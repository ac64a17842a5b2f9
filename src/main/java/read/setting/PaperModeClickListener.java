/*
 * Applies style 1 for the adapter's mode after first checking the system-brightness switch,
 * unchecking eye care and, in mode 0 only, unchecking the landscape switch. Those setChecked calls
 * fire any listeners attached to the switches whose state changes. It then selects the horizontal
 * option text and reports onModeSelected.
 */
package read.setting;

import android.view.View;

import app.preferences.ThemeManager;

public class PaperModeClickListener implements View.OnClickListener{

    public final ReadSettingAdapter adapter;
    public final ReadSettingAdapter.GeneralHolder holder;

    public PaperModeClickListener(ReadSettingAdapter adapter, ReadSettingAdapter.GeneralHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.systemBrightnessSwitch.setChecked(true);
        holder.eyeCareSwitch.setChecked(false);

        if(0 == adapter.mode){
            holder.landscapeSwitch.setChecked(false);
        }

        if(adapter.mode == 0){
            ThemeManager.instance.applyVerticalStyle(1);
        }else if(2 == adapter.mode){
            ThemeManager.instance.applyHorizontalStyle(1);
        }else{
            ThemeManager.instance.applyDefaultStyle(1);
        }

        holder.horizontalScrollText.setSelected(true);
        holder.verticalScrollText.setSelected(false);

        ReadSettingDialog.ReadSettingListener callback = adapter.callback;
        if(callback != null) callback.onModeSelected();
    }
}

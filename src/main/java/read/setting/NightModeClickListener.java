/*
 * Applies style 2 through the theme method that matches the adapter's mode: vertical for 0,
 * horizontal for 2, default otherwise. It then selects the vertical option text, clears the
 * horizontal one and reports onModeSelected.
 */
package read.setting;

import android.view.View;

import app.preferences.ThemeManager;

public class NightModeClickListener implements View.OnClickListener{

    public final ReadSettingAdapter adapter;
    public final ReadSettingAdapter.GeneralHolder holder;

    public NightModeClickListener(ReadSettingAdapter adapter, ReadSettingAdapter.GeneralHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if(adapter.mode == 0){
            ThemeManager.instance.applyVerticalStyle(2);
        }else if(2 == adapter.mode){
            ThemeManager.instance.applyHorizontalStyle(2);
        }else{
            ThemeManager.instance.applyDefaultStyle(2);
        }

        // This selection is the same in every mode.
        holder.horizontalScrollText.setSelected(false);
        holder.verticalScrollText.setSelected(true);

        ReadSettingDialog.ReadSettingListener callback = adapter.callback;
        if(callback != null){
            callback.onModeSelected();
        }
    }
}

/*
 * Applies style 1 through the mode-specific theme method: vertical for mode 0, horizontal for 2,
 * default otherwise. It then marks the horizontal option selected and the vertical one not, and
 * reports onModeSelected. Unlike the paper option, it leaves the switches untouched.
 */
package read.setting;

import android.view.View;

import app.preferences.ThemeManager;

public class ReadModeClickListener implements View.OnClickListener{

    public final ReadSettingAdapter adapter;
    public final ReadSettingAdapter.GeneralHolder holder;

    public ReadModeClickListener(ReadSettingAdapter adapter, ReadSettingAdapter.GeneralHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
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
        if(callback != null){
            callback.onModeSelected();
        }
    }

}

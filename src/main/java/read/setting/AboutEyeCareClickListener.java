/*
 * Opens the eye-care explanation dialog as a child of the settings dialog. It reaches that dialog
 * by casting the adapter's host to ReadSettingDialog.Host, and a null host makes the click do
 * nothing.
 */
package read.setting;

import android.view.View;

import androidx.fragment.app.FragmentManager;

public class AboutEyeCareClickListener implements View.OnClickListener {

    public final ReadSettingAdapter adapter;

    public AboutEyeCareClickListener(ReadSettingAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // 弹窗
        ReadSettingAdapter.ReadSettingCallback host = adapter.host;
        if (host != null) {
            FragmentManager fragmentManager = ((ReadSettingDialog.Host) host).dialog.getChildFragmentManager();
            new EyeCareDialog().show(
                    fragmentManager,
                    "about_eye_care_mode_dialog");
        }
    }
}

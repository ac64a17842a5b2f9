/*
 * Dialog explaining eye-care mode, opened from AboutEyeCareClickListener. It can be closed only
 * with its got-it button. It shows its eye-care overlay view only while eye care is currently
 * enabled.
 */
package read.setting;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.preferences.ThemeManager;

import com.draletro.reader.books.R;
import com.draletro.reader.read.common.view.EyeCareView;

public class EyeCareDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the inflated layout's own shape visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the platform Material dialog theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
        // Not cancelable, so back presses and outside taps are ignored and the got-it button is
        // the way out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_about_eye_care_mode, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        EyeCareView eyeCareView = view.findViewById(R.id.v_eye_care);
        eyeCareView.setVisibility(
                ThemeManager.instance.isEyeCareEnabled() ? View.VISIBLE : View.GONE
        );
    }
}

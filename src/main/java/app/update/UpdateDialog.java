/*
 * Builds the update prompt: a non-cancelable alert dialog showing a title and message from an
 * inflated layout, with an update button and an ignore button. A forced update hides the ignore
 * button so only the update button remains. The update button gets an UpdateClickListener bound to
 * this dialog, and the window background is made transparent.
 */
package app.update;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.click.DispatchClickListener2;

import com.draletro.reader.books.R;

public final class UpdateDialog extends AlertDialog {

    public static final int NO_THEME = 0;

    public UpdateDialog(Context context, String title, String content, boolean forceUpdate) {
        // A theme id of 0 lets AlertDialog use the alert dialog theme from the context.
        super(context, NO_THEME);

        // Back presses and outside taps cannot close the dialog, so it only closes through its
        // buttons.
        setCancelable(false);
        setOnCancelListener(
                null);
        setCanceledOnTouchOutside(false);

        View view;
        view = getLayoutInflater().inflate(R.layout.update_dialog_layout2, null);
        setView(view);

        ((TextView)view.findViewById(R.id.update_dialog_title)).setText(title);
        ((TextView)view.findViewById(R.id.update_dialog_content)).setText(content);

        View ignoreView = view.findViewById(R.id.update_dialog_ignore);
        // Hiding the ignore button is what makes a forced update impossible to skip in the UI.
        if (forceUpdate) {
            ignoreView.setVisibility(View.GONE);
        } else {
            ignoreView.setVisibility(View.VISIBLE);
        }

        ignoreView = view.findViewById(R.id.update_dialog_ignore);
        // The ignore button's listener receives this dialog instance.
        ignoreView.setOnClickListener(
                new DispatchClickListener2(this));

        view.findViewById(R.id.update_dialog_update).
                setOnClickListener(
                        new UpdateClickListener(context,forceUpdate,this));

        // Window bg transparent
        Window window = this.getWindow();
        if(window != null) {
            // A transparent window background lets the inflated layout draw its own background and
            // shape.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}

/*
 * Non-cancelable, full-width dialog with a transparent window background, built from the
 * dialog_default layout, with optional left and right buttons. Each button setter first hides its
 * button; when an action is given, it shows the button with the action's text and wires it through
 * ActionClickListener to the action's callback. Setters return the dialog for chaining. show
 * displays the dialog only when an owning activity is known and is not finishing.
 */
package com.draletro.reader.books.lighthouse.basic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draletro.reader.books.R;

public final class ButtonDialog extends Dialog {

    /**
     * Set only when the constructing context is an Activity. If it stays null, show never displays
     * the dialog.
     */
    public Activity activity;

    public ButtonDialog(Context context) {
        super(context);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_default);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }

        Window window2 = getWindow();
        if (window2 != null) {
            window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        // Showing a dialog over a finishing activity's window can throw, so that case is skipped,
        // along with a dialog that is already visible.
        if (!isShowing()) {
            if (activity != null && !activity.isFinishing()) {
                super.show();
            }
        }
    }

    public static final int DEFAULT_STYLE = 0;

    public ButtonDialog setLeftButton(ButtonAction action) {
        // Hidden first, so passing null removes a button that was set earlier.
        findViewById(R.id.dialog_l_button).setVisibility(View.GONE);

        if (action != null) {
            findViewById(R.id.dialog_l_button).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.dialog_l_button)).setText(action.getText());

            findViewById(R.id.dialog_l_button).setOnClickListener(new ActionClickListener(action, this));
        }
        return this;
    }

    public ButtonDialog setRightButton(ButtonAction action) {
        findViewById(R.id.dialog_r_button).setVisibility(View.GONE);

        if (action != null) {
            findViewById(R.id.dialog_r_button).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.dialog_r_button)).setText(action.getText());

            findViewById(R.id.dialog_r_button).setOnClickListener(new ActionClickListener(action, this));
        }
        return this;
    }
}

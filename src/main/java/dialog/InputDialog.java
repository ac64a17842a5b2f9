package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

/**
 * A dialog holding one text field; TaskRunnable (kind 17) focuses it and opens the keyboard once
 * the dialog is up.
 */
public class InputDialog extends Dialog {
    public final EditText inputView;

    public InputDialog(Context context) {
        super(context);
        inputView = new EditText(context);
        setContentView(inputView);
    }
}

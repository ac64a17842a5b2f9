/*
 * Handles the dialog's accept button: if the checkbox is ticked it turns on cellular downloads in
 * UserPreferences, then reports true to the observer and dismisses the dialog.
 */
package com.draletro.reader.books.lighthouse.basic.download;

import android.widget.CheckBox;

import com.draletro.reader.books.lighthouse.basic.ui.ButtonDialog;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;

import com.draletro.reader.books.lighthouse.basic.download.ResultObserver;
import kotlin.jvm.functions.Function2;
import app.preferences.UserPreferences;

public class ConfirmDialogAction implements Function2 {
    public final CheckBox checkBox;
    public final ResultObserver callback;

    public ConfirmDialogAction(CheckBox checkBox, ResultObserver callback) {
        this.checkBox = checkBox;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object dialog, Object view) {
        ButtonDialog buttonDialog = (ButtonDialog) dialog;
        // An unticked box leaves the stored preference as it was, so the cellular prompt can
        // appear again next time.
        if (checkBox.isChecked()) {
            UserPreferences prefs = UserPreferences.INSTANCE;
            prefs.setCellularDownload(true);
        }
        this.callback.onResult(true);
        DialogUtilKt.dismissSafely(buttonDialog);
        return null;
    }
}

/*
 * Handles the dialog's decline button: it reports false to the observer, then dismisses the
 * dialog.
 */
package com.draletro.reader.books.lighthouse.basic.download;

import com.draletro.reader.books.lighthouse.basic.ui.ButtonDialog;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;

import com.draletro.reader.books.lighthouse.basic.download.ResultObserver;
import kotlin.jvm.functions.Function2;

public class CancelDialogAction implements Function2 {
    public final ResultObserver callback;

    public CancelDialogAction(ResultObserver callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object dialog, Object view) {
        // The cast expects the dialog argument to be a ButtonDialog; any other type throws
        // ClassCastException.
        ButtonDialog buttonDialog = (ButtonDialog) dialog;
        this.callback.onResult(false);
        DialogUtilKt.dismissSafely(buttonDialog);
        return null;
    }
}

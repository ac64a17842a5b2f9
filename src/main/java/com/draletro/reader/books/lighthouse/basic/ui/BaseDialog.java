package com.draletro.reader.books.lighthouse.basic.ui;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Base of the app's bottom dialogs: a bottom sheet that slides up from the screen's edge.
 */
public class BaseDialog extends BottomSheetDialog {

    public BaseDialog(Context context) {
        super(context);
    }
}

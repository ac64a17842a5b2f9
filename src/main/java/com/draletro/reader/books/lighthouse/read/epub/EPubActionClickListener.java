/*
 * Handles two reader toolbar clicks, chosen by the action code. Code 0 opens the PDF outline
 * fragment for the current book into fragment_container. Any other code opens the read settings
 * dialog unless the activity is finishing. Both paths then hide the top and bottom bars and the
 * navigation bar, passing 300 ms.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import android.view.View;

import app.reader.contents.PdfOutlineFragment;

import app.ui.callbacks.EndPageRetryListener;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;

import read.setting.ReadSettingDialog;

public final class EPubActionClickListener implements View.OnClickListener {
    public final int action;
    public final EPubReaderActivity activity;

    public EPubActionClickListener(EPubReaderActivity ePubReaderActivity, int i) {
        this.action = i;
        this.activity = ePubReaderActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                EPubReaderActivity ePubReaderActivity = this.activity;
                int i = EPubReaderActivity.DEFAULT_VALUE;
                // Throws if the held activity is null.
                Intrinsics.checkNotNullParameter(ePubReaderActivity, "this$0");
                PdfOutlineFragment.show(ePubReaderActivity.getSupportFragmentManager(), R.id.fragment_container, ePubReaderActivity, ePubReaderActivity.bookFile, new EndPageRetryListener(ePubReaderActivity));
                ePubReaderActivity.hideTopAndBottomBars(300L);
                ePubReaderActivity.hideNavigationBar(300L);
                return;
            default:
                EPubReaderActivity ePubReaderActivity2 = this.activity;
                int i2 = EPubReaderActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(ePubReaderActivity2, "this$0");
                // A finishing activity gets no dialog, but the bars are hidden either way.
                if (!ePubReaderActivity2.isFinishing()) {
                    ReadSettingDialog.newInstance(ePubReaderActivity2.getSupportFragmentManager(), new ReaderSettingsListener(ePubReaderActivity2), 1);
                }
                ePubReaderActivity2.hideTopAndBottomBars(300L);
                ePubReaderActivity2.hideNavigationBar(300L);
                return;
        }
    }
}

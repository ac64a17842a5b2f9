/*
 * Handles two reader clicks, chosen by the action code. Code 0 flips ThemeManager's night mode,
 * applies the new state, logs it when a book is open and hides the bars. Any other code acts as
 * back, ignoring taps that DoubleClickUtils reports as too fast.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import android.view.View;

import analytics.ReadingEvents;

import app.book.Book;

import app.preferences.ThemeManager;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;

public final class EPubClickListener implements View.OnClickListener {
    public final int action;
    public final EPubReaderActivity activity;

    public EPubClickListener(EPubReaderActivity ePubReaderActivity, int i) {
        this.action = i;
        this.activity = ePubReaderActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                EPubReaderActivity ePubReaderActivity = this.activity;
                int i = EPubReaderActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(ePubReaderActivity, "this$0");
                ThemeManager themeManager = ThemeManager.INSTANCE;
                // isNightMode is read again after the set, so the activity receives the stored
                // value.
                themeManager.setNightMode(!themeManager.isNightMode());
                ePubReaderActivity.applyNightMode(themeManager.isNightMode());
                Book book = ePubReaderActivity.bookFile;
                if (book != null) {
                    ReadingEvents.logNightMode(ePubReaderActivity, book);
                }
                ePubReaderActivity.hideTopAndBottomBars(300L);
                ePubReaderActivity.hideNavigationBar(300L);
                return;
            default:
                EPubReaderActivity ePubReaderActivity2 = this.activity;
                int i2 = EPubReaderActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(ePubReaderActivity2, "this$0");
                // A fast repeat tap does nothing at all.
                if (!DoubleClickUtils.isFastClick()) {
                    ePubReaderActivity2.onBackPressed();
                    return;
                }
                return;
        }
    }
}

/*
 * LiveData observer with two actions. Code 0 stores the delivered EldaRioBookModel as the
 * activity's recommendBook. Any other code reacts to the book's stored BookRecord by showing or
 * hiding the reader bars.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import androidx.lifecycle.Observer;

import app.readhistory.BookRecord;

import app.repository.BookRepository;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel;

public final class EPubRecommendObserver implements Observer {
    public final int action;
    public final EPubReaderActivity activity;

    public EPubRecommendObserver(EPubReaderActivity ePubReaderActivity, int i) {
        this.action = i;
        this.activity = ePubReaderActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.action) {
            case 0:
                EPubReaderActivity ePubReaderActivity = this.activity;
                EldaRioBookModel eldaRioBookModel = (EldaRioBookModel) obj;
                int i = EPubReaderActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(ePubReaderActivity, "this$0");
                ePubReaderActivity.recommendBook = eldaRioBookModel;
                return;
            default:
                EPubReaderActivity ePubReaderActivity2 = this.activity;
                BookRecord bookRecord = (BookRecord) obj;
                int i2 = EPubReaderActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(ePubReaderActivity2, "this$0");
                BookRecord bookRecord2;
                // With no record, or a record whose firstOpen is TRUE, the bars are shown over 300
                // ms and BookRecord(bookFileId, FALSE, TRUE) is saved asynchronously. A firstOpen
                // of FALSE or null hides the bars at once with 0 ms and saves nothing.
                if (bookRecord == null) {
                    ePubReaderActivity2.showTopAndBottomBars(300L);
                    String str = ePubReaderActivity2.bookFileId;
                    // bookFileId must be non-null on both saving paths, or checkNotNull throws.
                    Intrinsics.checkNotNull(str);
                    bookRecord2 = new BookRecord(str, Boolean.FALSE, Boolean.TRUE);
                } else {
                    if (!Intrinsics.areEqual(bookRecord.firstOpen, Boolean.TRUE)) {
                        ePubReaderActivity2.hideTopAndBottomBars(0L);
                        ePubReaderActivity2.hideNavigationBar(0L);
                        return;
                    }
                    ePubReaderActivity2.showTopAndBottomBars(300L);
                    String str2 = ePubReaderActivity2.bookFileId;
                    Intrinsics.checkNotNull(str2);
                    bookRecord2 = new BookRecord(str2, Boolean.FALSE, Boolean.TRUE);
                }
                BookRepository.getInstance().saveBookRecordAsync(bookRecord2);
                return;
        }
    }
}

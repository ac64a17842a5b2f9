/*
 * Keeps the paging state and loaded books of one subject list and sends its analytics events. The
 * page, expose and click methods each build one AnalyticsEvent through send, filling page and
 * block details from subject when it is set.
 */
package com.draletro.reader.books.subject;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookSubject;
import com.draletro.reader.basic.model.ListBook;

import analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public final class SubjectViewModel extends ViewModel {

    public BookSubject subject;

    /**
     * Paging starts at page 1, with more pages assumed until hasMore is cleared.
     */
    public int page = 1;

    public boolean hasMore = true;

    public boolean loaded;

    public final List<ListBook> books = new ArrayList<>();

    @Override
    public void onCleared() {
        // Drops the held books when the ViewModel is discarded.
        books.clear();
    }

    public final boolean hasBooks() {
        return !books.isEmpty();
    }

    public final String buildBookKey(final ListBook book) {
        final BookSubject currentSubject = subject;
        // Throws when subject is unset, so book events need subject assigned first; a block id 12
        // and book id 345 give 12_345.
        Intrinsics.checkNotNull(currentSubject);
        return currentSubject.getBlockId() + "_" + book.getBookId();
    }

    /** f_P_blockBook: the list page was shown. */
    public final void sendPageEvent() {
        send("f_P_blockBook", "P", null, null);
    }

    /** f_E_blockBook_bookcover: a book came into view. */
    public final void sendExposeEvent(ListBook book) {
        send("f_E_blockBook_bookcover", "E", "bookcover", book);
    }

    /** f_C_blockBook_bookcover: a book was tapped. */
    public final void sendClickEvent(ListBook book) {
        send("f_C_blockBook_bookcover", "C", "bookcover", book);
    }

    private void send(String eventName, String eventType, String uiName, ListBook book) {
        final BookSubject currentSubject = subject;
        final AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = eventName;
        event.eventType = eventType;
        event.pageName = "blockBook";
        event.pageType = currentSubject != null ? currentSubject.getSubjectName() : null;
        event.uiName = uiName;
        event.blockTitle = currentSubject != null ? currentSubject.getBlockTitle() : null;
        // Book events carry the combined key as blockId; the page event carries the bare block id,
        // or none when subject is unset.
        if (book != null) {
            event.dataType = book.dt();
            event.dataId = book.getBookId();
            event.blockId = buildBookKey(book);
        } else if (currentSubject != null) {
            event.blockId = currentSubject.getBlockId();
        }
        event.send();
    }
}

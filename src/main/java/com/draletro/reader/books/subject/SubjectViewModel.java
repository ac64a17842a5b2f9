package com.draletro.reader.books.subject;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookSubject;
import com.draletro.reader.basic.model.ListBook;

import java.util.ArrayList;
import java.util.List;

public final class SubjectViewModel extends ViewModel {

    public BookSubject subject;

    /**
     * Paging starts at 1, not 0.
     */
    public int page = 1;

    public boolean hasMore = true;

    public boolean loaded;

    public final List<ListBook> books = new ArrayList<>();

    @Override
    public void onCleared() {
        books.clear();
    }

    public final boolean hasBooks() {
        return !books.isEmpty();
    }

    /**
     * The key is the block id and the book id joined by "_", so block 7 and book 42 give "7_42".
     * subject must be set before this is called.
     */
    public final String buildBookKey(final ListBook book) {
        final BookSubject currentSubject = subject;
        Intrinsics.checkNotNull(currentSubject);
        return currentSubject.getBlockId() + "_" + book.getBookId();
    }
}

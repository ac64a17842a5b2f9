/*
 * Copies a read-history entry into the reader view model. A non-null entry sets the model's bookId
 * and readRecord and clears action to an empty string. Any entry, null included, is returned
 * unchanged, and a null entry leaves the model untouched.
 */
package com.draletro.reader.read.txt;

import app.readhistory.ReadHistoryEntry;
import androidx.arch.core.util.Function;

public final class BookIdMapper<I, O> implements Function {
    public final ReaderViewModel viewModel;

    public BookIdMapper(ReaderViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object obj) {
        ReadHistoryEntry it = (ReadHistoryEntry) obj;
        if (it != null) {
            ReaderViewModel readerViewModel = viewModel;
            String bookId = it.bookId;
            readerViewModel.bookId = bookId;
            ReaderViewModel readerViewModel2 = viewModel;
            readerViewModel2.readRecord = it;
            readerViewModel2.action = "";
        }
        return it;
    }
}

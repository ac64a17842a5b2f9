/*
 * Maps a read-history entry to a LiveData-style result for one content page. A non-null entry
 * first becomes the view model's readRecord, and then a bookmark is built from the page.
 */
package com.draletro.reader.read.txt;

import androidx.lifecycle.MutableLiveData;

import app.readhistory.Bookmark2;
import app.readhistory.ReadHistoryEntry;
import app.repository.FileStatusTask;
import app.repository.ShelfManager;
import app.reader.page.ContentPage;
import androidx.arch.core.util.Function;

public final class BookmarkLiveDataMapper<I, O> implements Function {
    public final ReaderViewModel viewModel;
    public final ContentPage source;

    public BookmarkLiveDataMapper(ReaderViewModel viewModel, ContentPage source) {
        this.viewModel = viewModel;
        this.source = source;
    }

    @Override
    public Object apply(Object it) {
        ReadHistoryEntry record = (ReadHistoryEntry) it;
        // A null entry, or a page that yields no bookmark, gives a MutableLiveData holding null.
        if (record == null) {
            return new MutableLiveData<>(null);
        }
        viewModel.readRecord = record;
        Bookmark2 bookmark = viewModel.buildBookmark(source);
        if (bookmark == null) {
            return new MutableLiveData<>(null);
        }
        ShelfManager shelfManager = ShelfManager.INSTANCE;
        // Otherwise the result is a FileStatusTask that wraps the bookmark.
        return new FileStatusTask(bookmark);
    }
}

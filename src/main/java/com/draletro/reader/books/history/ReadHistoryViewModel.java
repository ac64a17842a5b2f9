/*
 * Holds the reading-history screen's shared state: the repository's sync status and the current
 * selection. SelectedBooksList republishes the selection through mutableSelectedBooks after each
 * change.
 */
package com.draletro.reader.books.history;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import app.readhistory.ReadHistoryItem;
import app.repository.BookRepository;
import app.repository.SyncStatus;

import java.util.List;

public final class ReadHistoryViewModel extends ViewModel {

    public final LiveData<SyncStatus> syncStatus;
    public final SelectedBooksList selectedBooks;
    public final MutableLiveData<List<ReadHistoryItem>> mutableSelectedBooks;
    public final LiveData<List<ReadHistoryItem>> selectedBooksLiveData;

    public ReadHistoryViewModel() {
        // The sync status is the repository singleton's own LiveData, so every observer sees the
        // same stream.
        MutableLiveData<SyncStatus> liveData = BookRepository.getInstance().readHistorySyncStatus;
        Intrinsics.checkNotNullExpressionValue(liveData, "getInstance().readHistorySyncStatus");
        this.syncStatus = liveData;
        // Built before mutableSelectedBooks is assigned. This works because the list constructor
        // only stores the reference, and nothing is published until the first mutation.
        this.selectedBooks = new SelectedBooksList(this);
        this.mutableSelectedBooks = new MutableLiveData<>();
        // Same object as mutableSelectedBooks, exposed with the read-only LiveData type.
        this.selectedBooksLiveData = this.mutableSelectedBooks;
    }
}

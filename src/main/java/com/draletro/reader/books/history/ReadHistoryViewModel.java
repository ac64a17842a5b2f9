package com.draletro.reader.books.history;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.u_2;

import com.google.android.gms.internal.ads.xa_2;

import app.readhistory.ReadHistoryItem;
import app.repository.BookRepository;
import app.repository.SyncStatus;

import java.util.List;

/**
 * View model for the reading history screen: it exposes the repository's sync status and the
 * current book selection.
 */
public final class ReadHistoryViewModel extends d0_2 {

    public final LiveData<SyncStatus> syncStatus;
    public final ReadHistoryViewModel$selectedBooks$1 selectedBooks;
    public final u_2<List<ReadHistoryItem>> mutableSelectedBooks;
    public final LiveData<List<ReadHistoryItem>> selectedBooksLiveData;

    public ReadHistoryViewModel() {
        u_2<SyncStatus> liveData = BookRepository.getInstance().readHistorySyncStatus;
        xa_2.f(liveData, "getInstance().readHistorySyncStatus");
        this.syncStatus = liveData;
        this.selectedBooks = new ReadHistoryViewModel$selectedBooks$1(this);
        this.mutableSelectedBooks = new u_2<>();
        // This is the same object as mutableSelectedBooks, typed as LiveData for observers.
        // selectedBooks passes itself into it after each change.
        this.selectedBooksLiveData = this.mutableSelectedBooks;
    }
}

/*
 * The list passes itself, the same instance each time, to the view model's MutableLiveData, so
 * observers receive the live list rather than a snapshot. The Object-typed overrides reject
 * non-ReadHistoryItem arguments before delegating to the typed versions. size and remove(int)
 * route through getSize and removeAt. Only the overridden mutators publish; inherited ones such as
 * set or removeAll change the list without notifying.
 */
package com.draletro.reader.books.history;

import kotlin.jvm.internal.Intrinsics;

import app.readhistory.ReadHistoryItem;

import java.util.ArrayList;
import java.util.Collection;

// Selection list that publishes itself to the view model's live data after add, addAll, clear and remove(Object).
public final class SelectedBooksList extends ArrayList<ReadHistoryItem> {

    /**
     * Owner of the LiveData to publish to; any mutation while it is null fails.
     */
    public final ReadHistoryViewModel viewModel;

    public SelectedBooksList(ReadHistoryViewModel readHistoryViewModel) {
        this.viewModel = readHistoryViewModel;
    }

    public boolean contains(ReadHistoryItem readHistoryItem) {
        return super.contains(readHistoryItem);
    }

    public int indexOf(ReadHistoryItem readHistoryItem) {
        return super.indexOf(readHistoryItem);
    }

    public int lastIndexOf(ReadHistoryItem readHistoryItem) {
        return super.lastIndexOf(readHistoryItem);
    }

    public ReadHistoryItem removeAt(int i) {
        // super.remove(int) throws for an out-of-range index before anything is published.
        ReadHistoryItem removed = super.remove(i);
        // LiveData.setValue is meant for the main thread only, so every mutation of this list must
        // happen there.
        this.viewModel.mutableSelectedBooks.setValue(this);
        return removed;
    }

    public int getSize() {
        return super.size();
    }

    @Override
    public boolean add(ReadHistoryItem readHistoryItem) {
        Intrinsics.checkNotNullParameter(readHistoryItem, "element");
        boolean add = super.add(readHistoryItem);
        // Every call publishes, so selecting one row triggers one observer update.
        this.viewModel.mutableSelectedBooks.setValue(this);
        return add;
    }

    @Override
    public boolean addAll(Collection<? extends ReadHistoryItem> collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        // Publishes even for an empty collection.
        boolean addAll = super.addAll(collection);
        this.viewModel.mutableSelectedBooks.setValue(this);
        return addAll;
    }

    @Override
    public void clear() {
        super.clear();
        this.viewModel.mutableSelectedBooks.setValue(this);
    }

    public boolean remove(ReadHistoryItem readHistoryItem) {
        Intrinsics.checkNotNullParameter(readHistoryItem, "element");
        // Publishes whether or not the item was present; the return value tells callers which.
        boolean remove = super.remove(readHistoryItem);
        this.viewModel.mutableSelectedBooks.setValue(this);
        return remove;
    }

    @Override
    public final boolean contains(Object obj) {
        // Anything that is not a ReadHistoryItem, including null, is reported absent.
        if (!(obj instanceof ReadHistoryItem)) {
            return false;
        }
        return contains((ReadHistoryItem) obj);
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof ReadHistoryItem) {
            return indexOf((ReadHistoryItem) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof ReadHistoryItem) {
            return lastIndexOf((ReadHistoryItem) obj);
        }
        return -1;
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof ReadHistoryItem)) {
            return false;
        }
        return remove((ReadHistoryItem) obj);
    }

    /**
     * Removing by index goes through removeAt, which also notifies.
     */
    @Override
    public final ReadHistoryItem remove(int i) {
        return removeAt(i);
    }

    @Override
    public final int size() {
        return getSize();
    }
}

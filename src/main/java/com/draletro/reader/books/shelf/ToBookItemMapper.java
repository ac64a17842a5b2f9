package com.draletro.reader.books.shelf;

import app.readhistory.ReadHistoryEntry;
import androidx.arch.core.util.Function;
import app.repository.ShelfManager;

/**
 * Passes the entry through. A non-null entry also starts a rebuild of the shelf list, and null
 * does not.
 */
public final class ToBookItemMapper<I, O> implements Function {
    @Override
    public final Object apply(Object obj) {
        ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) obj;
        if (readHistoryEntry != null) {
            ShelfManager.INSTANCE.rebuildShelfAsync();
        }
        return readHistoryEntry;
    }
}

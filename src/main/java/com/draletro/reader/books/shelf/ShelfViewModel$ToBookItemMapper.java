package com.draletro.reader.books.shelf;

import app.readhistory.ReadHistoryEntry;
import app.refs.ResponseTransform;
import app.repository.BookCacheManager;

/**
 * Passes the entry through. A non-null entry also starts the cache manager's background task, and
 * null does not.
 */
public final class ShelfViewModel$ToBookItemMapper<I, O> implements ResponseTransform {
    @Override
    public final Object transform(Object obj) {
        ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) obj;
        if (readHistoryEntry != null) {
            BookCacheManager.INSTANCE.runBackgroundTask();
        }
        return readHistoryEntry;
    }
}

/*
 * Saves one chapter entry under a key through BookDatabaseManager when first observed, publishing
 * the entry on success and null if the save throws.
 */
package app.repository;

import app.bookcache.BookDatabaseManager;
import app.readhistory.ChapterEntry;

public class CacheWriteLiveData extends AsyncLiveData {

    public CacheWriteLiveData(BookRepository repo, String key, ChapterEntry entry) {
        this.key = key;
        this.value = entry;
    }

    @Override
    public Object compute() {
        // Any throwable, not only I/O errors, becomes null, so observers read null as the failure
        // signal.
        try {
            BookDatabaseManager.getInstance().saveChapter(key, value);
            return value;
        } catch (Throwable t) {
            return null;
        }
    }

    public final String key;
    public final ChapterEntry value;
}

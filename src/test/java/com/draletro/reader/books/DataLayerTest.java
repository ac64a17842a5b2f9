/*
 * Checks the local data layer without a backend. Room DAOs and BookDatabaseManager store and read
 * back shelf, history, bookmark and chapter rows on a worker thread. Each sync entry point must
 * refuse to run while its flag is already set, and leave that flag set. JSON holding null fields
 * must still parse into ReadHistoryItem and ReadHistoryEntry.
 */
package com.draletro.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draletro.reader.basic.constant.ChapterStatus;
import com.draletro.reader.books.lighthouse.basic.database.AppDatabase;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bookcache.BookDatabaseManager;
import app.preferences.DeviceIdentity;
import app.repository.BookRepository;
import app.repository.LoadingState;
import app.repository.ShelfManager;
import app.readhistory.Bookmark2;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ReadHistoryItem;
import app.signals.SharedState;
import app.util2.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void shelfHistoryBookmarkAndChapterAreStoredAndReadBack() throws Exception {
        // Room refuses queries on the main thread; the app runs them on its executor too.
        Executors.newSingleThreadExecutor().submit(() -> {
            AppDatabase db = AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
            // The lookups below are scoped by the device gaid and the current user id, read once
            // from the same singletons the app uses.
            String gaid = DeviceIdentity.INSTANCE.getGaid();
            String user = SharedState.getDefault().getUserId();

            // The entry is stored as book "b1" and must come back from findBook with its name.
            db.shelfDao().insert(new ReadHistoryEntry("b1", "Book One", 0, "cover", 1L));
            assertEquals("Book One", db.shelfDao().findBook("b1", gaid, user).bookName);

            // The history row carries the gaid and user itself, and loadItem must return its
            // chapter "c7".
            db.readHistoryDao().insert(new ReadHistoryItem("b1", "Book One", "Ann", "cover", 0, 2L, "c7", 7, 40, 0.5f, gaid, user));
            assertEquals("c7", db.readHistoryDao().loadItem(gaid, user, "b1").chapterId);

            // One bookmark is stored for book "b1", and countBookmarks for this gaid and user must
            // then be exactly 1.
            db.txtBookmarkDao().insertBookmark(new Bookmark2("b1", "c7", 7, 40, "text", 0, "Chapter 7"));
            assertEquals(1, db.txtBookmarkDao().countBookmarks(gaid, user));

            BookDatabaseManager books = BookDatabaseManager.getInstance();
            // The chapter is stored as index 7, id "c7", and must be read back by book id and
            // chapter id.
            books.saveChapter("b1", new ChapterEntry(7, "c7", "Chapter 7", ChapterStatus.PUBLISHED));
            assertEquals("Chapter 7", books.getChapter("b1", "c7").chapterName);
            // saved again after chapter 8, chapter 7 is still the first one after index 6
            books.saveChapter("b1", new ChapterEntry(8, "c8", "Chapter 8", ChapterStatus.PUBLISHED));
            books.saveChapter("b1", new ChapterEntry(7, "c7", "Chapter 7", ChapterStatus.PUBLISHED));
            // With 6 and 1 as the range arguments, the first row returned must be chapter "c7",
            // even after it was saved a second time.
            assertEquals("c7", books.getChapterRange("b1", 6, 1).get(0).chapterId);
            // Returning null makes the lambda a Callable, which may throw checked exceptions.
            // get() rethrows any assertion failure as an ExecutionException, so a failure on the
            // worker still fails the test.
            return null;
        }).get();
    }

    @Test
    public void aSyncCalledWhileTheSameSyncRunsLeavesTheRunningOneItsFlag() {
        // Each flag is set as by a sync in progress; a second call is refused and must not clear it.
        BookRepository history = BookRepository.getInstance();
        // The two BookRepository flags belong to its singleton, and the ShelfManager flags are
        // static, so all of them persist between tests.
        AtomicBoolean[] running = {history.pullingFlag, history.pushingFlag, ShelfManager.fetchRunning,
                ShelfManager.uploadRunning, ShelfManager.bookmarkSyncRunning, ShelfManager.detailFetchRunning};
        for (AtomicBoolean flag : running) flag.set(true);
        try {
            // fetchAllBookmarks returns nothing to check; only its effect on the flags is tested.
            ShelfManager.INSTANCE.fetchAllBookmarks();
            assertTrue(history.pullReadHistory() instanceof LoadingState);
            assertTrue(history.pushReadHistory() instanceof LoadingState);
            assertTrue(ShelfManager.INSTANCE.fetchShelfFromServer() instanceof LoadingState);
            assertTrue(ShelfManager.INSTANCE.uploadShelf() instanceof LoadingState);
            assertTrue(ShelfManager.INSTANCE.syncAllBookmarks() instanceof LoadingState);
            // Each call must have returned without touching the flags, so all six are still true.
            for (AtomicBoolean flag : running) assertTrue(flag.get());
        } finally {
            // The flags are reset in finally so that a failed assertion cannot leave later syncs
            // in this JVM refused.
            for (AtomicBoolean flag : running) flag.set(false);
        }
    }

    @Test
    public void syncedHistoryAndShelfItemsWithNullFieldsLoad() {
        // The sync API may send a field as JSON null; it loads as if missing.
        ReadHistoryItem item = JsonUtil.get().fromJson("{\"book_id\":\"b1\",\"book_name\":null,\"chapter_id\":\"c7\"}", ReadHistoryItem.class);
        // Parsing must not fail on a null book_name, and the fields after it must still load.
        assertEquals("c7", item.chapterId);
        ReadHistoryEntry entry = JsonUtil.get().fromJson("{\"book_id\":\"b1\",\"chapter_id\":null,\"read_percent\":null}", ReadHistoryEntry.class);
        assertEquals("b1", entry.bookId);
    }
}

package com.draletro.reader.books;

import static org.junit.Assert.assertEquals;

import com.draletro.reader.basic.constant.ChapterStatus;
import com.draletro.reader.books.lighthouse.basic.database.AppDatabase;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bookcache.BookDatabaseManager;
import app.preferences.DeviceIdentity;
import app.readhistory.Bookmark2;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ReadHistoryItem;
import app.signals.SharedState;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void shelfHistoryBookmarkAndChapterAreStoredAndReadBack() throws Exception {
        // Room refuses queries on the main thread; the app runs them on its executor too.
        Executors.newSingleThreadExecutor().submit(() -> {
            AppDatabase db = AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
            String gaid = DeviceIdentity.INSTANCE.getGaid();
            String user = SharedState.getDefault().getUserId();

            db.shelfDao().insert(new ReadHistoryEntry("b1", "Book One", 0, "cover", 1L));
            assertEquals("Book One", db.shelfDao().findBook("b1", gaid, user).bookName);

            db.readHistoryDao().insert(new ReadHistoryItem("b1", "Book One", "Ann", "cover", 0, 2L, "c7", 7, 40, 0.5f, gaid, user));
            assertEquals("c7", db.readHistoryDao().loadItem(gaid, user, "b1").chapterId);

            db.txtBookmarkDao().insertBookmark(new Bookmark2("b1", "c7", 7, 40, "text", 0, "Chapter 7"));
            assertEquals(1, db.txtBookmarkDao().countBookmarks(gaid, user));

            BookDatabaseManager books = BookDatabaseManager.getInstance();
            books.saveChapter("b1", new ChapterEntry(7, "c7", "Chapter 7", ChapterStatus.PUBLISHED));
            assertEquals("Chapter 7", books.getChapter("b1", "c7").chapterName);
            return null;
        }).get();
    }
}

package app.epub.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.book.Book;
import app.book.BookItemDaoImpl;
import app.repository.ShelfManager;

@RunWith(RobolectricTestRunner.class)
public class EPubReaderActivityTest {

    /** The book's row as the shelf stores it, read off the main thread as Room wants. */
    public static Book row(String fileId) throws Exception {
        Book[] found = new Book[1];
        Thread read = new Thread(() -> {
            for (Book b : ShelfManager.bookItemDao.getAllBooks()) if (b.fileId.equals(fileId)) found[0] = b;
        });
        read.start();
        read.join();
        return found[0];
    }

    @Test
    public void opensTheShelfBookAndSavesThePosition() throws Exception {
        File epub = EPubEngineTest.makeEpub();
        Book book = new Book("two", "", "", epub.getPath(), "Two", "", epub.length(), BookFileSource.IMPORT, null, null,
                null, null, null, null, null, null, null, null, null, null, null, "", 0, 0);
        Thread insert = new Thread(() -> ((BookItemDaoImpl) ShelfManager.bookItemDao).__insertionAdapterOfBookItem.insert(book));
        insert.start();
        insert.join();

        ActivityController<EPubReaderActivity> controller =
                Robolectric.buildActivity(EPubReaderActivity.class, new Intent().putExtra("fileId", "two")).setup();
        EPubReaderActivity activity = controller.get();
        for (int i = 0; i < 500 && activity.readerPresenter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ChapterPager pager = activity.readerPresenter.pager;
        EPubEngineTest.waitForContent(pager);
        assertTrue(EPubEngineTest.text(pager.currentPage.info).startsWith("Chapter One"));

        pager.nextPage();
        EPubEngineTest.waitForContent(pager);
        int offset = pager.currentPage.getStartOffset();
        assertTrue(offset > 0);
        controller.pause().stop();
        Book saved = row("two");
        for (int i = 0; i < 200 && (saved.position2 == null || saved.position2 != offset); i++) {
            Thread.sleep(10);
            saved = row("two");
        }
        assertEquals(offset, (long) saved.position2);
    }
}

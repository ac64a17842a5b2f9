package app.epub.preload;

import static com.draletro.reader.books.ShelfTest.click;
import static com.draletro.reader.books.StartTest.settle;
import static com.draletro.reader.books.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.draletro.reader.books.R;
import com.draletro.reader.books.ShelfTest;
import com.draletro.reader.books.StartTest;
import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import app.book.Book;
import app.book.BookmarkDaoImpl;
import app.executor.ExecutorHolder;
import app.reader.contents.BookmarkFragment;
import app.reader.contents.ChapterListFragment;
import app.reader.contents.PdfOutlineFragment;
import app.repository.ShelfManager;

/**
 * An EPUB put on the shelf opens from the shelf tab, pages into its second chapter, jumps back by
 * the outline, keeps a bookmark, reopens where it was left with the ribbon on that page only,
 * removes the bookmark with the bar's button; a broken file shows the error page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EPubReaderActivityTest {

    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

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
    public void opensFromTheShelfPagesJumpsMarksAndReopens() throws Exception {
        Book book = importToShelf(EPubEngineTest.makeEpub(false));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.contentView.tabShelfView);
        waitFor(() -> home.getShelfFragment().adapter.getCurrentList().contains(book));
        click(ShelfTest.row(home.getShelfFragment(), 0));
        Intent intent = ShelfTest.startedActivity();
        assertEquals(book.fileId, intent.getStringExtra("fileId"));

        ActivityController<EPubReaderActivity> controller = open(intent);
        EPubReaderActivity activity = controller.get();
        ChapterPager pager = activity.readerPresenter.pager;
        EPubEngineTest.waitForContent(pager);
        assertTrue(EPubEngineTest.text(pager.currentPage.info).startsWith("Chapter One\nAlpha start."));
        while (pager.chapterIndex == 0) {
            pager.nextPage();
            EPubEngineTest.waitForContent(pager);
        }
        assertTrue(EPubEngineTest.text(pager.currentPage.info).startsWith("Chapter Two"));

        // The outline's chapters tab jumps back to the first chapter.
        click(activity.bottomBar.getChapterListButton());
        ChapterListFragment chapters = outlinePage(activity, ChapterListFragment.class);
        waitFor(() -> chapters.recyclerView.getAdapter() != null && chapters.recyclerView.getAdapter().getItemCount() == 2);
        click(ShelfTest.item(chapters.recyclerView, 0));
        EPubEngineTest.waitForContent(pager);
        assertEquals(0, pager.chapterIndex);

        // A bookmark on the second page, listed in the outline's bookmarks tab.
        pager.nextPage();
        EPubEngineTest.waitForContent(pager);
        int offset = pager.currentPage.getStartOffset();
        assertTrue(offset > 0);
        // Lines run on; a paragraph's end, which has no space element, reads as one space.
        String shown = EPubEngineTest.text(pager.currentPage.info).replace(" \n", " ").replace("\n", " ");
        click(activity.bottomBar.getBookmarkButton());
        click(activity.bottomBar.getChapterListButton());
        BookmarkFragment bookmarks = outlinePage(activity, BookmarkFragment.class);
        waitFor(() -> bookmarks.adapter != null && bookmarks.adapter.getItemCount() == 1);
        assertEquals(shown.substring(0, 100), bookmarks.adapter.items.get(0).content);

        controller.pause().stop().destroy();
        EPubReaderActivity reopened = open(intent).get();
        pager = reopened.readerPresenter.pager;
        EPubEngineTest.waitForContent(pager);
        assertEquals(0, pager.chapterIndex);
        assertEquals(offset, pager.currentPage.getStartOffset());
        // The ribbon shows on the marked page and not on the next, turned to by a tap on the right.
        View ribbon = reopened.findViewById(R.id.bookmarkView);
        waitFor(() -> ribbon.getVisibility() == View.VISIBLE);
        ChapterPager turned = pager;
        turn(reopened, reopened.readerPresenter.pageView.getWidth() - 1f,
                () -> turned.currentPage.getStartOffset() > offset && ribbon.getVisibility() == View.INVISIBLE);
        // Back on the marked page, the bar's bookmark button removes its bookmark.
        settle(500); // a tap within 500 ms of the last one is dropped as too fast
        turn(reopened, 1f, () -> turned.currentPage.getStartOffset() == offset && ribbon.getVisibility() == View.VISIBLE);
        click(reopened.bottomBar.getBookmarkButton());
        waitFor(() -> ribbon.getVisibility() == View.INVISIBLE && bookmarkCount(book.fileId) == 0);

        // A chapter that cannot be read shows the load-error page in its place.
        Book broken = importToShelf(EPubEngineTest.makeEpub(true));
        EPubReaderActivity failed = open(new Intent().putExtra("fileId", broken.fileId)).get();
        waitFor(() -> failed.findViewById(R.id.empty_content_icon_text) != null);
    }

    /** A tap at x, half-way down the page, then the frames that run the page's flip until the condition holds. */
    static void turn(EPubReaderActivity activity, float x, BooleanSupplier until) throws Exception {
        View page = activity.readerPresenter.pageView;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, page.getHeight() / 2f, 0));
        Canvas frame = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            activity.getWindow().getDecorView().draw(frame);
            return until.getAsBoolean();
        });
    }

    /** The book's bookmark rows, counted off the main thread. */
    static int bookmarkCount(String fileId) {
        return CompletableFuture.supplyAsync(() -> {
            try (Cursor c = ((BookmarkDaoImpl) ShelfManager.bookFileIndexDao).database.query("SELECT COUNT(*) FROM book_mark WHERE book_id = ?", new Object[]{fileId})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        }, ExecutorHolder.executor).join();
    }

    static Book importToShelf(File file) throws Exception {
        return CompletableFuture.supplyAsync(() -> ShelfManager.INSTANCE.importLocalBook(file.getPath(), null), ExecutorHolder.executor).get();
    }

    /** The reader, once it has read the book's row. */
    static ActivityController<EPubReaderActivity> open(Intent intent) throws Exception {
        ActivityController<EPubReaderActivity> controller = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup();
        waitFor(() -> controller.get().readerPresenter != null);
        return controller;
    }

    /** The outline's page of the given type, once shown. */
    static <T> T outlinePage(EPubReaderActivity activity, Class<T> type) throws Exception {
        PdfOutlineFragment outline = (PdfOutlineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(outline);
        Object[] page = new Object[1];
        waitFor(() -> {
            for (Object f : outline.getChildFragmentManager().getFragments()) if (type.isInstance(f)) page[0] = f;
            return page[0] != null;
        });
        return type.cast(page[0]);
    }
}

package com.draletro.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;
import com.draletro.reader.books.shelf.ShelfContentView;
import com.draletro.reader.books.shelf.ShelfFragment;
import com.draletro.reader.read.txt.TXTReaderActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.executor.ExecutorHolder;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;
import app.repository.ShelfManager;
import backend.BackendServer;

/**
 * The shelf tab on two online books and a PDF file: listed, sorted by title, and a tap on
 * a book opening it in the reader of its type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StartTest.backend = BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        StartTest.backend.stop();
    }

    @Test
    public void listsSortsAndOpensBooks() throws Exception {
        ReadHistoryEntry lantern = new ReadHistoryEntry("101", "The Lantern Keeper", 1, "", 1L);
        lantern.readTime = 2000L;
        ReadHistoryEntry letters = new ReadHistoryEntry("102", "Letters to the Rainy Season", 1, "", 2L);
        letters.readTime = 1000L;
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Zenith.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes());
        // Off the main thread, as the app's add-to-shelf and import tasks run.
        CompletableFuture.runAsync(() -> {
            ShelfManager.INSTANCE.addToShelf(lantern, null, false);
            ShelfManager.INSTANCE.addToShelf(letters, null, false);
            ShelfManager.INSTANCE.importLocalBook(pdf.getPath(), "cover.png");
        }, ExecutorHolder.executor).get();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.contentView.tabShelfView);
        ShelfFragment shelf = home.getShelfFragment();
        waitFor(() -> titles(shelf).size() == 3);
        assertEquals(List.of("The Lantern Keeper", "Letters to the Rainy Season", "Zenith"), titles(shelf));

        ShelfContentView view = shelf.contentView;
        click(view.getSortButton());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sort_by_title));
        assertEquals(List.of("Letters to the Rainy Season", "The Lantern Keeper", "Zenith"), titles(shelf));

        click(row(shelf, 1));
        Intent txt = startedActivity();
        assertEquals(TXTReaderActivity.class.getName(), txt.getComponent().getClassName());
        assertEquals("101", txt.getStringExtra("bookId"));
        click(row(shelf, 2));
        Intent file = startedActivity();
        assertEquals(MuPDFReaderActivity.class.getName(), file.getComponent().getClassName());
    }

    private static List<String> titles(ShelfFragment shelf) {
        List<String> titles = new ArrayList<>();
        for (ShelfItem item : shelf.adapter.getCurrentList()) {
            if (!item.getBookName().isEmpty()) titles.add(item.getBookName());
        }
        return titles;
    }

    private static View row(ShelfFragment shelf, int position) {
        RecyclerView list = shelf.contentView.getBooksListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity the router started (it may hand over to the main thread through its interceptors). */
    private static Intent startedActivity() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Clicks after the fast-click guard's half second has passed. */
    private static void click(View view) throws Exception {
        settle(600);
        view.performClick();
        settle(100);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) return;
            settle(50);
        }
        assertTrue("condition not reached", condition.call());
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

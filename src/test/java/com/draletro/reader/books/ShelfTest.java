package com.draletro.reader.books;

import static com.draletro.reader.books.StartTest.settle;
import static com.draletro.reader.books.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;
import com.draletro.reader.books.shelf.ShelfContentView;
import com.draletro.reader.books.shelf.ShelfFragment;
import com.draletro.reader.books.shelf.recommend.ShelfRecommendViewHolder;
import com.draletro.reader.read.txt.TXTReaderActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import api.SyncApi;
import app.book.Book;
import app.executor.ExecutorHolder;
import app.preferences.DeviceIdentity;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;
import app.repository.ShelfManager;
import app.scheduler.ActionRunnable;
import app.util2.AppServices;
import com.draletro.reader.basic.model.ShelvesSyncRequestBody;

/**
 * The shelf tab on two online books and a PDF file: listed by read time, a recommended book opened
 * from its title block, sorted by add time and by title, a tap on a book opening it in the reader of
 * its type, one removed in edit mode, and the shelf synced with the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfTest {

    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

    @Test
    public void listsSortsOpensAndSyncsBooks() throws Exception {
        DeviceIdentity.INSTANCE.setGaid("38400000-8cf0-11bd-b23e-10b96e40000d"); // stored as after Play services gave it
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
            Book zenith = ShelfManager.INSTANCE.importLocalBook(pdf.getPath(), "cover.png");
            zenith.progress = 1500L; // read between the two, saved as the PDF reader does
            new ActionRunnable(zenith).run();
        }, ExecutorHolder.executor).get();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.contentView.tabShelfView);
        ShelfFragment shelf = home.getShelfFragment();
        waitFor(() -> titles(shelf).size() == 3);
        assertEquals(List.of("The Lantern Keeper", "Zenith", "Letters to the Rainy Season"), titles(shelf));

        // The recommendation strip after the add tile: a tap on the selected book's title block opens that book.
        ShelfRecommendViewHolder strip = (ShelfRecommendViewHolder) shelf.contentView.getBooksListView().getChildViewHolder(row(shelf, 4));
        waitFor(() -> strip.mSelectPosition >= 0);
        click(strip.itemView.findViewById(R.id.group_book_info));
        assertEquals(strip.adapter.getBook(strip.mSelectPosition).getBookId(), startedActivity().getStringExtra("bookId"));

        // Recently added: the file, imported just now, before the books added at times 2 and 1.
        ShelfContentView view = shelf.contentView;
        click(view.getSortButton());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sort_by_added));
        assertEquals(List.of("Zenith", "Letters to the Rainy Season", "The Lantern Keeper"), titles(shelf));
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

        // Edit mode: Letters (102) selected, removed after the confirm, and its removal synced.
        click(view.getEditButton());
        click(row(shelf, 0));
        click(view.getRemoveTv());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_r_button));
        waitFor(() -> titles(shelf).equals(List.of("The Lantern Keeper", "Zenith")));

        // Another device of the user put book 103 on the cloud shelf; a pull to refresh syncs both ways.
        SyncApi sync = AppServices.getShelfService();
        ReadHistoryEntry other = new ReadHistoryEntry("103", "", 1, "", 3L);
        ExecutorHolder.executor.submit(() -> sync.syncShelves(new ShelvesSyncRequestBody(List.of(other))).execute()).get();
        view.getRefreshLayout().autoRefresh();
        waitFor(() -> titles(shelf).contains("The Silent Witness of Lagos"));
        assertTrue(view.getRefreshLayout().getRefreshHeader().getView().getBottom() <= view.getBooksListView().getTop()); // the header back above the list
        List<ReadHistoryEntry> cloud = ExecutorHolder.executor.submit(() -> sync.getShelves().execute().body().getData()).get();
        assertEquals(Set.of("101", "103"), cloud.stream().map(e -> e.bookId).collect(Collectors.toSet()));
    }

    private static List<String> titles(ShelfFragment shelf) {
        List<String> titles = new ArrayList<>();
        for (ShelfItem item : shelf.adapter.getCurrentList()) {
            if (!item.getBookName().isEmpty()) titles.add(item.getBookName());
        }
        return titles;
    }

    public static View row(ShelfFragment shelf, int position) {
        return item(shelf.contentView.getBooksListView(), position);
    }

    /** The list's row at the position, laid out in a 720x1280 frame. */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity the router started (it may hand over to the main thread through its interceptors). */
    public static Intent startedActivity() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks after the fast-click guard's half second has passed. */
    public static void click(View view) throws Exception {
        settle(600);
        view.performClick();
        settle(100);
    }
}

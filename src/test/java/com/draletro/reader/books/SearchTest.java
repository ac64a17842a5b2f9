package com.draletro.reader.books;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.lighthouse.search.SearchActivity;
import com.draletro.reader.books.lighthouse.search.SearchFragment;
import com.draletro.reader.books.lighthouse.search.SearchResultFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.repository.BookDataHub;
import app.repository.HotSearchObserver;
import backend.BackendServer;

/**
 * Search on the backend stand-in: with an empty box the shown hot word is searched, a typed keyword
 * lists its 20 books 10 a page and lands first in the history chips, a hot word chip runs its search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StartTest.backend = BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        StartTest.backend.stop();
    }

    @Test
    public void keywordsHotWordsAndHistory() throws Exception {
        BookDataHub.remoteSource.service.loadHotSearch().observeForever(HotSearchObserver.INSTANCE); // as the splash does
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_activity_container);
        search.searchEditText.clearFocus();
        waitFor(() -> search.hotSearchFlow.getChildCount() == 5 && search.hotSearchText.getText().length() > 0);

        // Empty box: the hot word shown in it is searched.
        String shown = search.hotSearchText.getText().toString();
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shown.equals(search.viewModel.keywordData.getValue()) && results(activity) != null
                && results(activity).getBookAdapter().getDataSize() > 0);

        // A typed keyword: 20 books, 10 a page, and the keyword first in the history.
        search.searchEditText.setText("mystery");
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results(activity) != null && results(activity).getBookAdapter().getDataSize() == 10);
        RecyclerView list = results(activity).getRecyclerView();
        for (int i = 0; i < 200 && results(activity).getBookAdapter().getDataSize() < 20; i++) {
            list.scrollBy(0, 60);
            settle(50);
        }
        assertEquals(20, results(activity).getBookAdapter().getDataSize());
        assertEquals("mystery", ((TextView) search.historyFlow.getChildAt(0)).getText().toString());

        // A hot word chip runs its search.
        TextView chip = (TextView) search.hotSearchFlow.getChildAt(0);
        chip.performClick();
        waitFor(() -> chip.getText().toString().equals(search.viewModel.keywordData.getValue()));
    }

    private static SearchResultFragment results(SearchActivity activity) {
        return (SearchResultFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(50);
        }
        assertEquals(true, condition.getAsBoolean());
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

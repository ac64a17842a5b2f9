/*
 * Covers three search entry points, each driven through the app's own views and polled with
 * waitFor until asynchronous work lands. The keyword test types or leaves the box blank, fires the
 * keyboard's search action, and reads results from the result fragment that the results helper
 * finds by tag. The Explore test carries the intent started by a hint click into a new
 * SearchActivity. The download test feeds a file link to the web page activity's download
 * listener, accepts the consent dialog and polls ShelfManager.localBooks through the shelved
 * helper until the download completes.
 */
package com.draletro.reader.books;

import static com.draletro.reader.books.StartTest.settle;
import static com.draletro.reader.books.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.explore.ExploreFragment;
import com.draletro.reader.books.lighthouse.search.SearchActivity;
import com.draletro.reader.books.lighthouse.search.SearchFragment;
import com.draletro.reader.books.lighthouse.search.SearchResultFragment;
import com.draletro.reader.books.lighthouse.search.ThirdBookWebViewActivity;

import java.io.File;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import app.book.Book;
import app.preferences.UserPreferences;
import app.repository.ShelfManager;

import app.repository.BookDataHub;
import app.repository.HotSearchObserver;

/**
 * Search on the backend stand-in: with an empty box the shown hot word is searched, a typed keyword
 * lists its 20 books 10 a page and lands first in the history chips, a hot word chip runs its search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    /**
     * One backend rule for the whole class, so all three tests share it.
     */
    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

    @Test
    public void keywordsHotWordsAndHistory() throws Exception {
        // observeForever needs no lifecycle owner, so the hot search result reaches the observer
        // whatever screen is up.
        BookDataHub.remoteSource.service.loadHotSearch().observeForever(HotSearchObserver.INSTANCE); // as the splash does
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_activity_container);
        search.searchEditText.clearFocus();
        // Waits for five hot word chips and a non-empty hot word in the box.
        waitFor(() -> search.hotSearchFlow.getChildCount() == 5 && search.hotSearchText.getText().length() > 0);

        // Empty box: the hot word shown in it is searched.
        String shown = search.hotSearchText.getText().toString();
        // Fires the box's action listener as the keyboard's search key would.
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // results returns null until the result fragment is added, so it is checked before its
        // adapter is read.
        waitFor(() -> shown.equals(search.viewModel.keywordData.getValue()) && results(activity) != null
                && results(activity).getBookAdapter().getDataSize() > 0);

        // A typed keyword: 20 books, 10 a page, and the keyword first in the history.
        search.searchEditText.setText("mystery");
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds 10 of the 20 books.
        waitFor(() -> results(activity) != null && results(activity).getBookAdapter().getDataSize() == 10);
        RecyclerView list = results(activity).getRecyclerView();
        // Scrolls 60 px and settles 50 ms per round until the second page arrives, at most 200
        // rounds (10 s of settling); the assert below fails if it never does.
        for (int i = 0; i < 200 && results(activity).getBookAdapter().getDataSize() < 20; i++) {
            list.scrollBy(0, 60);
            settle(50);
        }
        assertEquals(20, results(activity).getBookAdapter().getDataSize());
        // The newest search is the history's first chip.
        assertEquals("mystery", ((TextView) search.historyFlow.getChildAt(0)).getText().toString());

        // A hot word chip runs its search.
        TextView chip = (TextView) search.hotSearchFlow.getChildAt(0);
        chip.performClick();
        waitFor(() -> chip.getText().toString().equals(search.viewModel.keywordData.getValue()));
    }

    @Test
    public void exploresHotWordOpensSearchWithIt() throws Exception {
        BookDataHub.remoteSource.service.loadHotSearch().observeForever(HotSearchObserver.INSTANCE); // as the splash does
        // A bare FragmentActivity hosts ExploreFragment alone.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExploreFragment explore = new ExploreFragment();
        // commitNow adds the fragment synchronously, so its views exist before the wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, explore).commitNow();
        String hint = host.getString(R.string.search_fragment_search_hint);
        // The hint changes from the default string once a hot word has been put in it.
        waitFor(() -> !hint.contentEquals(explore.searchHintView.getText()));
        String word = explore.searchHintView.getText().toString();
        explore.searchHintView.performClick();
        // Builds the search screen from the intent the hint click started, so it gets that
        // intent's extras.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, ShelfTest.startedActivity()).setup().get();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_activity_container);

        // The word shows over the empty box, and a blank search searches it.
        waitFor(() -> word.contentEquals(search.hotSearchText.getText()) && search.hotSearchText.getVisibility() == View.VISIBLE);
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> word.equals(search.viewModel.keywordData.getValue()));
    }

    @Test
    public void aBookFileOnAWebPageDownloadsOntoTheShelf() throws Exception {
        // Storage reports 1000 total, free and available blocks, so the download does not stop for
        // lack of space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // free space
        String page = StartTest.backend.baseUrl() + "web/";
        ThirdBookWebViewActivity web = Robolectric.buildActivity(ThirdBookWebViewActivity.class, new Intent().putExtra("url", page)).setup().get();
        // the WebView hands a link to a file to the activity's download listener
        shadowOf(web.webView).getDownloadListener().onDownloadStart(page + "Harbour%20Lights.pdf", "", "", "application/pdf", 0);
        // on mobile data: the consent dialog, "don't ask again" ticked
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Ticks "don't ask again" before the right button accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_checkbox_with_text_cb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_r_button).performClick();
        // The tick is kept as the cellular download preference.
        assertTrue(UserPreferences.INSTANCE.isCellularDownload());
        File books = new File(web.getExternalFilesDir(null), "books");
        // Each condition guards the next: the book must be shelved and have a download task before
        // its status is read.
        waitFor(() -> shelved(page + "Harbour%20Lights.pdf") != null && shelved(page + "Harbour%20Lights.pdf").downloadTask != null
                && "COMPLETED".equals(shelved(page + "Harbour%20Lights.pdf").downloadTask.getDownloadStatus()));
        String fileId = shelved(page + "Harbour%20Lights.pdf").fileId;
        // The downloaded file is named after the book's file id with a .pdf suffix.
        assertTrue(new File(books, fileId + ".pdf").length() > 0);
        // its cover is its own, named after its file id
        waitFor(() -> shelved(page + "Harbour%20Lights.pdf").getCover().endsWith(File.separator + fileId + "_virtual.png"));
    }

    /**
     * Linear search of the shelf's local books by download URL; a null list counts as empty, and
     * no match gives null.
     */
    private static Book shelved(String url) {
        for (Book book : ShelfManager.localBooks == null ? java.util.List.<Book>of() : ShelfManager.localBooks) {
            if (url.equals(book.downloadUrl)) return book;
        }
        return null;
    }

    /**
     * Returns null until the results fragment tagged f0 has been added.
     */
    private static SearchResultFragment results(SearchActivity activity) {
        return (SearchResultFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
    }
}

package com.draletro.reader.books;

import static com.draletro.reader.books.StartTest.settle;
import static com.draletro.reader.books.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.booklist.BookListAdapter;
import app.ranking.RankingFragment;
import com.draletro.reader.books.category.CategoriesActivity;
import com.draletro.reader.books.categorybook.CategoryBooksActivity;
import com.draletro.reader.books.explore.ExploreFragment;
import com.draletro.reader.books.ranking.BookRankingActivity;
import com.draletro.reader.books.subject.SubjectBooksActivity;
import com.draletro.reader.read.txt.TXTReaderActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Explore tab on the backend stand-in's feed, which two pulls refresh: a genre, "all genres", a
 * ranking's "More" and a custom ranking's "More" each open their list of the stand-in's books,
 * which pages and filters; a book opens the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ExploreTest {

    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

    @Test
    public void feedOpensGenresRankingsAndListsThatPageFilterAndOpenBooks() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExploreFragment explore = new ExploreFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, explore).commitNow();
        waitFor(() -> explore.adapter != null && explore.adapter.getItemCount() == 7);

        // A pull refreshes the feed and ends, so the next pull refreshes it too.
        List<RefreshState> states = new ArrayList<>();
        explore.refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                states.add(newState);
            }
        });
        for (int pull = 1; pull <= 2; pull++) {
            assertTrue(explore.refreshLayout.autoRefresh());
            int pulls = pull;
            waitFor(() -> Collections.frequency(states, RefreshState.Refreshing) == pulls && explore.refreshLayout.getState() == RefreshState.None);
        }
        assertEquals(7, explore.adapter.getItemCount());
        // At rest the refresh header sits above the feed, not over it.
        assertTrue(explore.refreshLayout.getRefreshHeader().getView().getBottom() <= explore.modulesRecyclerView.getTop());

        // A genre without subcategories (Mystery) lists its 20 books, 18 a page; a filter narrows them.
        click(holder(explore.modulesRecyclerView, 2).itemView.findViewById(R.id.rv_module_books), 2);
        CategoryBooksActivity books = (CategoryBooksActivity) open(CategoryBooksActivity.class);
        RecyclerView bookList = books.findViewById(R.id.rv_subject_books);
        waitFor(() -> books.getBooksAdapter().getBookCount() == 18);
        scrollToLoad(bookList, () -> books.getBooksAdapter().getBookCount() == 20);
        books.findViewById(R.id.rb_completed).performClick();
        waitFor(() -> books.getBooksAdapter().getBookCount() == 10);
        click(bookList, 1);
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TXTReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(books.getBooksAdapter().getBook(0).getBookId(), reader.getStringExtra("bookId"));

        // "All genres" opens the four top-level categories.
        holder(explore.modulesRecyclerView, 2).itemView.findViewById(R.id.tv_module_more).performClick();
        CategoriesActivity categories = (CategoriesActivity) open(CategoriesActivity.class);
        RecyclerView genres = categories.findViewById(R.id.rv_categories);
        waitFor(() -> genres.getAdapter() != null && genres.getAdapter().getItemCount() == 4);

        // The ranking's "More" opens the rankings: 26 books by popularity, paged; the next tab ranks by reads.
        holder(explore.modulesRecyclerView, 1).itemView.findViewById(R.id.tv_more).performClick();
        BookRankingActivity ranking = (BookRankingActivity) open(BookRankingActivity.class);
        waitFor(() -> rankingTab(ranking, 0) != null && rankingTab(ranking, 0).bookAdapter.getBookCount() == 18);
        scrollToLoad(rankingTab(ranking, 0).getView().findViewById(R.id.rv_ranking_books), () -> rankingTab(ranking, 0).bookAdapter.getBookCount() == 26);
        ranking.tabLayout.getTabAt(1).select();
        waitFor(() -> rankingTab(ranking, 1) != null && rankingTab(ranking, 1).bookAdapter.getBookCount() == 18);
        assertEquals("103", rankingTab(ranking, 1).bookAdapter.getBook(0).getBookId());

        // The custom ranking's "More" opens its subject list of 20 books, paged.
        holder(explore.modulesRecyclerView, 6).itemView.findViewById(R.id.tv_module_more).performClick();
        SubjectBooksActivity subject = (SubjectBooksActivity) open(SubjectBooksActivity.class);
        BookListAdapter<?> subjectBooks = subject.getBooksAdapter();
        waitFor(() -> subjectBooks.getBookCount() == 18);
        // A fling straight to the end, past the third-from-last book, also loads the next page.
        ((RecyclerView) subject.findViewById(R.id.rv_subject_books)).scrollToPosition(17);
        scrollToLoad(subject.findViewById(R.id.rv_subject_books), () -> subjectBooks.getBookCount() == 20);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        settle(300);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void click(RecyclerView list, int position) throws Exception {
        holder(list, position).itemView.performClick();
        settle(600);
    }

    private static Activity open(Class<? extends Activity> type) throws Exception {
        settle(600);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RankingFragment rankingTab(BookRankingActivity ranking, int index) {
        return (RankingFragment) ranking.getSupportFragmentManager().findFragmentByTag("f" + index);
    }

    /** Scrolls the list a little at a time until the next page has come in. */
    private static void scrollToLoad(RecyclerView list, BooleanSupplier loaded) throws Exception {
        for (int i = 0; i < 200 && !loaded.getAsBoolean(); i++) {
            list.scrollBy(0, 40);
            settle(50);
        }
        assertEquals(true, loaded.getAsBoolean());
    }
}

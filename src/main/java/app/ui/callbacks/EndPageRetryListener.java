/*
 * One listener object serves several screens: it keeps the screen it was made for and, on each
 * callback, checks that screen's class to pick the reload to run. onAction calls the screen's own
 * load method, onRefresh queues a background sync on the shared executor, and onItemSelected asks
 * the EPUB reader to query its page bookmarks again. A target that matches none of the listed
 * classes makes onAction and onRefresh do nothing.
 */
package app.ui.callbacks;

import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.explore.ExploreFragment;
import com.draletro.reader.books.history.ReadHistoryActivity;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderActivity;
import com.draletro.reader.books.shelf.ShelfFragment;
import com.draletro.reader.books.user.reviews.given.GivenReviewsFragment;
import com.draletro.reader.detail.common.BookDetailActivity;
import com.draletro.reader.read.txt.viewholder.EndPageViewHolder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.book.Bookmark2;
import app.executor.ExecutorHolder;
import app.ranking.RankingFragment;
import app.reader.contents.PdfOutlineFragment;
import app.repository.BookRepository;
import app.repository.SyncRunnable;
import app.tasks2.TaskRunnable;

/**
 * The "try again" of a screen's error view and the pull-to-refresh of a list: loads the screen's
 * content again. On the EPUB reader it hears of a bookmark removed in the outline and reads the
 * current page's bookmark again.
 */
public final class EndPageRetryListener implements LoadingStateView.ActionListener, OnRefreshListener,
        PdfOutlineFragment.OnSelectListener {

    /**
     * Typed as Object so that one class can hold any of the screens; onAction and onRefresh cast
     * it only after an instanceof check.
     */
    private final Object target;

    public EndPageRetryListener(Object target) {
        this.target = target;
    }

    @Override
    public void onAction() {
        if (target instanceof RankingFragment) {
            ((RankingFragment) target).loadBooks();
        } else if (target instanceof BookDetailActivity) {
            ((BookDetailActivity) target).loadDetail();
        } else if (target instanceof GivenReviewsFragment) {
            ((GivenReviewsFragment) target).loadReviews();
        } else if (target instanceof ExploreFragment) {
            ((ExploreFragment) target).loadData(false);
        } else if (target instanceof EndPageViewHolder) {
            ((EndPageViewHolder) target).errorHandler.retry();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both refresh paths run on ExecutorHolder.executor rather than on the calling thread, and
        // the shelf reuses the one shared SyncRunnable.
        if (target instanceof ShelfFragment) {
            ExecutorHolder.executor.execute(SyncRunnable.INSTANCE);
        } else if (target instanceof ReadHistoryActivity) {
            ExecutorHolder.executor.execute(new TaskRunnable(BookRepository.getInstance()));
        }
    }

    /**
     * Casts without a check, so this callback expects the target to be an EPubReaderActivity; the
     * bookmark argument is unused, and the page's bookmarks are queried again instead.
     */
    @Override
    public void onItemSelected(Bookmark2 bookmark) {
        ((EPubReaderActivity) target).queryBookmarksForPage();
    }
}

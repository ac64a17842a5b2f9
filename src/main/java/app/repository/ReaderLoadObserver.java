/*
 * Observer with two behaviours chosen by the constructor used, which also fixes how owner and
 * source are cast. Kind 0 serves a NetworkBoundResource: on an emission it detaches the observed
 * LiveData from the resource's result mediator and hands the value and flag to an ActionRunnable
 * on the shared executor. Kind 1 serves a ReaderFragment page: a loaded bookmark is attached to
 * the page, the page row is redrawn, and the top and bottom bars are updated.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.executor.ExecutorHolder;
import app.reader.chapter.TxtPage;
import app.reader.page.ContentPage;
import app.readhistory.Bookmark2;

import com.blankj.utilcode.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;
import com.draletro.reader.read.common.view.ReaderBottomBarView;
import com.draletro.reader.read.common.view.ReaderTopBarView;
import com.draletro.reader.read.txt.ReaderFragment;
import com.draletro.reader.read.txt.TXTReaderContentView;

public final class ReaderLoadObserver implements Observer {

    /**
     * A NetworkBoundResource for kind 0 or a ReaderFragment for kind 1.
     */
    public final Object owner;

    /**
     * For kind 1 this tells whether the book was just added to the shelf; for kind 0 it is passed
     * on to ActionRunnable.
     */
    public final boolean flag;

    /**
     * The observed LiveData for kind 0 or the TxtPage for kind 1.
     */
    public final Object source;

    public final int kind;

    public ReaderLoadObserver(NetworkBoundResource networkBoundResource, LiveData liveData, boolean flag) {
        this.kind = 0;
        this.owner = networkBoundResource;
        this.source = liveData;
        this.flag = flag;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                NetworkBoundResource networkBoundResource = (NetworkBoundResource) this.owner;
                LiveData liveData = (LiveData) this.source;
                boolean flag = this.flag;
                // Removing the source first means this observer gets at most this one emission
                // from it, and the follow-up work runs off the main thread on the executor.
                networkBoundResource.result.removeSource(liveData);
                ExecutorHolder.executor.execute(new ActionRunnable(networkBoundResource, obj, flag));
                return;
            default:
                boolean addedToShelf = this.flag;
                ReaderFragment readerFragment = (ReaderFragment) this.owner;
                TxtPage txtPage = (TxtPage) this.source;
                Bookmark2 bookmark2 = (Bookmark2) obj;
                Intrinsics.checkNotNullParameter(readerFragment, "this$0");
                Intrinsics.checkNotNullParameter(txtPage, "$page");
                // The shelf toast and top bar refresh happen only when a bookmark came back and
                // the page was opened with the added-to-shelf flag.
                if (bookmark2 != null && addedToShelf) {
                    TXTReaderContentView tXTReaderContentView = readerFragment.contentView;
                    if (tXTReaderContentView != null) {
                        ReaderTopBarView topBarView = tXTReaderContentView.getTopBarView();
                        if (topBarView != null) {
                            topBarView.updateShelfState(readerFragment.getViewModel().readRecord);
                        }
                    }
                    ToastUtils.showShort(R.string.added_to_shelf);
                }
                // 0 is RecyclerView's idle scroll state, so a missing content view or recycler
                // view is treated as idle.
                int scrollState = 0;
                if (bookmark2 != null) {
                    ((ContentPage) txtPage).contentStyle = bookmark2;
                    RecyclerView.Adapter adapter = readerFragment.pagesAdapter;
                    if (adapter != null) {
                        // Passes payload 0 so the adapter can rebind just this page row.
                        adapter.notifyItemChanged(txtPage.pageIndex, 0);
                    }
                }
                TXTReaderContentView tXTReaderContentView2 = readerFragment.contentView;
                if (tXTReaderContentView2 != null) {
                    RecyclerView pagesRecyclerView = tXTReaderContentView2.getPagesRecyclerView();
                    if (pagesRecyclerView != null) {
                        scrollState = pagesRecyclerView.getScrollState();
                    }
                }
                // The bottom bar changes only while scrolling is idle and the Intrinsics.areEqual check on the
                // current page and txtPage passes. A bookmark for another page leaves the bar
                // alone.
                if (bookmark2 != null && scrollState == 0 && Intrinsics.areEqual(readerFragment.getCurrentPage(), txtPage)) {
                    TXTReaderContentView tXTReaderContentView3 = readerFragment.contentView;
                    if (tXTReaderContentView3 != null) {
                        ReaderBottomBarView bottomBarView = tXTReaderContentView3.getBottomBarView();
                        if (bottomBarView != null) {
                            bottomBarView.updateBookmarkState(bookmark2);
                        }
                    }
                }
                return;
        }
    }

    public ReaderLoadObserver(boolean flag, ReaderFragment readerFragment, TxtPage txtPage) {
        this.kind = 1;
        this.flag = flag;
        this.owner = readerFragment;
        this.source = txtPage;
    }
}

/*
 * Shows one book ranking as a paged vertical list. onCreate reads the ranking and block id from
 * arguments, onCreateView creates the fragment-scoped RankingViewModel, and onViewCreated wires
 * the adapter, a scroll listener that pulls the next page near the end, and an exposure tracker
 * that reports display events. Books kept in the view model are shown directly when the view is
 * recreated; otherwise a loading state appears and loadBooks requests the current page, whose
 * LiveData result is mapped with BookListResponseMapper over the view model and observed by a
 * ResultDispatcher bound to the view lifecycle.
 */
package app.ranking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.constant.BookRanking;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.offline.reward.ResultDispatcher;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.R;
import com.draletro.reader.books.categorybook.BookListResponseMapper;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.basic.utils.ExposureScrollListener;

import analytics.AnalyticsEvent;
import app.booklist.RankingBookAdapter;
import app.repository.BookRepository;
import app.ui.callbacks.EndPageRetryListener;

public class RankingFragment extends Fragment {
    public RankingBookAdapter bookAdapter;
    /**
     * Stays null until onCreate finds arguments; once set it prefixes every analytics block id.
     */
    public String blockId = null;
    public BookRanking ranking;
    public LoadingStateView loadingStateView;

    public RankingViewModel viewModel;

    /**
     * Does nothing without a real ranking or while a request is outstanding; the loading flag is
     * set before the request, so a burst of scroll events issues only one fetch until the flag is
     * cleared.
     */
    public final void loadBooks() {
        BookRanking bookRanking = this.ranking;
        if (bookRanking != null && bookRanking != BookRanking.NONE) {
            final RankingViewModel rankingViewModel = this.viewModel;
            if (!rankingViewModel.loading) {
                rankingViewModel.loading = true;
                // The request passes the ranking's type, the view model's current page and 18;
                // observing with getViewLifecycleOwner stops delivery once the view is destroyed.
                Transformations.map(BookRepository.getInstance().chapterApi.fetchRankingBooks(RankingFragment.this.ranking
                        .type(), rankingViewModel.page, 18), new BookListResponseMapper(rankingViewModel)).observe(getViewLifecycleOwner(), new ResultDispatcher(RankingFragment.this));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_ranking_books);
        this.loadingStateView = (LoadingStateView) view.findViewById(R.id.stateView);
        this.loadingStateView.setTryAgainListener(new EndPageRetryListener(RankingFragment.this));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.loadingStateView.getLayoutParams();
        // The bottom margin equals the navigation bar height when the device has one, else 0, so
        // the state view is not drawn behind the bar.
        layoutParams.bottomMargin = com.blankj.utilcode.util.BarUtils.isSupportNavBar() ? com.blankj.utilcode.util.BarUtils.getNavBarHeight() : 0;
        this.loadingStateView.setLayoutParams(layoutParams);
        requireContext();
        // Orientation 1 is vertical and reverseLayout is false.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), 1, false);
        recyclerView.setLayoutManager(layoutManager);
        Context requireContext = requireContext();
        RankingFragment rankingFragment = RankingFragment.this;
        // The click listener gets this fragment so it reads ranking and blockId at tap time.
        this.bookAdapter = new RankingBookAdapter(requireContext, rankingFragment, false, new BookCoverClickListener(rankingFragment));
        recyclerView.setAdapter(this.bookAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滚到倒数第三项时加载下一页
                if (RankingFragment.this.viewModel.hasMore) {
                    // Fires once the position reaches the count minus 3, for example 15 with
                    // 18 books loaded. The loading flag absorbs repeat hits past that position.
                    if (layoutManager.findLastVisibleItemPosition() >= RankingFragment.this.bookAdapter.getBookCount() - 3) {
                        RankingFragment.this.loadBooks();
                    }
                }
            }
        });
        ExposureScrollListener exposureTracker = new ExposureScrollListener();
        // 书封曝光时上报展示事件
        exposureTracker.listener = new ExposureScrollListener.ExposureListener() {
            public void onExposure(int position, boolean visible) {
                ListBook book = RankingFragment.this.bookAdapter.getBook(position);
                // Positions for which the adapter has no book are skipped, so no event is sent for
                // them.
                if (book != null) {
                    AnalyticsEvent displayEvent = new AnalyticsEvent(LightHouseApp.instance);
                    displayEvent.eventName = "f_E_ranking_bookcover";
                    displayEvent.eventType = "E";
                    displayEvent.pageName = "ranking";
                    displayEvent.pageType = RankingFragment.this.ranking.toString();
                    displayEvent.uiName = "bookcover";
                    displayEvent.dataType = book.dt();
                    displayEvent.dataId = book.getBookId();
                    displayEvent.blockTitle = RankingFragment.this.ranking.blockTitle();
                    displayEvent.blockId = RankingFragment.this.blockId + "_" + book.getBookId();
                    displayEvent.send();
                }
            }
        };
        exposureTracker.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(exposureTracker);
        // Books survive in the view model across view recreation, so they are shown at once with
        // no loading state and no request; only an empty list triggers the first load.
        if (this.viewModel.hasBooks()) {
            this.bookAdapter.setBooks(this.viewModel.books);
            this.loadingStateView.hide();
            return;
        }
        LoadingStateView loadingStateView2 = this.loadingStateView;
        loadingStateView2.showLoading(this.loadingStateView.gravity);
        loadBooks();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing "book_ranking" key passes NONE's ordinal to fromInt.
            this.ranking = BookRanking.fromInt(arguments.getInt("book_ranking", BookRanking.NONE.ordinal()));
            this.blockId = arguments.getString("blockId");
            // An empty or missing blockId, as when the pager passes none, falls back to the
            // ranking's text.
            if (TextUtils.isEmpty(this.blockId)) {
                this.blockId = this.ranking.toString();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // ViewModelProvider(this) scopes the view model to the fragment, so page, flags and books
        // outlive the view and a configuration change.
        this.viewModel = new ViewModelProvider(this).get(RankingViewModel.class);
        return layoutInflater.inflate(R.layout.fragment_book_ranking, viewGroup, false);
    }
}

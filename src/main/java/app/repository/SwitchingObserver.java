/*
 * Routes LiveData emissions to one of several screens or state holders: each constructor stores
 * the target and fixes the kind, and onChanged casts both target and value to the types that kind
 * expects before acting. Most branches update views or adapters directly, so emissions must arrive
 * on the main thread, as LiveData observers normally do. The review branch also advances paging
 * state in ReviewDetailState, and the given-reviews branch chooses between empty, error and list
 * views from the adapter's item count taken before the response is applied.
 */
package app.repository;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import bookdetail.BookDetailAdapter;
import app.bookreview.BookReviewAdapter;
import app.bookreview.ReviewDetailDialog;
import app.bookreview.ReviewDetailState;
import androidx.core.content.ContextCompat;
import app.preferences.ThemeManager;
import app.preferences.UserPreferences;
import app.readhistory.ReadHistoryEntry;
import app.reader.contents.BookmarkAdapter2;
import app.reader.contents.BookmarkFragment;

import com.blankj.utilcode.util.NetworkUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.R;
import com.draletro.reader.books.explore.ExploreFragment;
import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewDetailModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewReplyModel;
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel;
import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewsModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;
import com.draletro.reader.books.splash.SplashActivity;
import com.draletro.reader.books.user.reviews.given.GivenReviewsAdapter;
import com.draletro.reader.books.user.reviews.given.GivenReviewsFragment;
import com.draletro.reader.detail.txt.TXTBookDetailActivity;
import com.draletro.reader.read.txt.chapters.ChaptersContentView;
import com.draletro.reader.read.txt.chapters.ChaptersFragment;

import java.util.List;
import java.util.Objects;

import kotlin.Pair;

/**
 * One observer whose behaviour depends on kind, which the constructor overload sets. Kind 0
 * forwards to a live data; 1 pages review detail; 2 reloads explore; 3 refreshes home
 * recommendations; 4 shows bookmarks; 5 stores the PDF recommendation; 6 shows splash progress; 7
 * shows given reviews; 8 sets the detail source. Any other kind shows chapters. The target must
 * match its kind, or the cast in onChanged() throws.
 */
public final class SwitchingObserver implements Observer {

    public final Object target;

    public final int kind;

    public SwitchingObserver(MediatorLiveData liveData) {
        this.kind = 0;
        this.target = liveData;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // setValue must be called on the main thread; LiveData rejects it elsewhere.
                MediatorLiveData liveData = (MediatorLiveData) this.target;
                liveData.setValue(obj);
                return;
            case 1:
                ReviewDetailState reviewDetailState = (ReviewDetailState) this.target;
                HttpResponse<BookReviewDetailModel> httpResponse = (HttpResponse) obj;
                Objects.requireNonNull(reviewDetailState);
                // A null response, a non-zero result code or missing data only clears loading;
                // page is left unchanged, so the next request asks for the same page again.
                if (httpResponse == null || httpResponse.getResult() != 0 || httpResponse.getData() == null) {
                    reviewDetailState.loading = false;
                    return;
                }
                BookReviewDetailModel data = httpResponse.getData();
                int page = reviewDetailState.page;
                // Only the first page carries the review body: it fills the shared review model,
                // marks it full and copies posted state and reply count before any replies are
                // appended.
                if (page == 1) {
                    reviewDetailState.posted = data.isRely();
                    reviewDetailState.reviewModel.setFull(true);
                    reviewDetailState.reviewModel.setContent(data.getContent());
                    reviewDetailState.reviewModel.setReplyNum(data.getReplyNum());
                    ReviewDetailState.Listener listener = reviewDetailState.listener;
                    if (listener != null) {
                        BookReviewModel bookReviewModel = reviewDetailState.reviewModel;
                        ReviewDetailDialog reviewDetailDialog = (ReviewDetailDialog) listener;
                        reviewDetailDialog.controller.reviewModel = bookReviewModel;
                        BookReviewAdapter bookReviewAdapter = reviewDetailDialog.adapter;
                        if (bookReviewAdapter != null) {
                            String reviewId = bookReviewModel.getReviewId();
                            // Row 0 is replaced only when it holds the same review id, then
                            // redrawn with payload 1; an empty adapter or a different first review
                            // is left untouched.
                            if (bookReviewAdapter.reviews.size() > 0) {
                                BookReviewModel bookReviewModel2 = bookReviewAdapter.reviews.get(0);
                                if (bookReviewModel2 != null && bookReviewModel2.getReviewId().equals(reviewId)) {
                                    bookReviewAdapter.reviews.remove(0);
                                    bookReviewAdapter.reviews.add(0, bookReviewModel);
                                    bookReviewAdapter.notifyItemChanged(0, 1);
                                }
                            }
                        }
                    }
                }
                // Ten replies is treated as a full page. For example, page 2 returning 10 replies
                // sets hasMore and advances page to 3, while 7 replies clears hasMore and leaves
                // page at 2.
                reviewDetailState.hasMore = data.getReplies() != null && data.getReplies().size() >= 10;
                if (reviewDetailState.hasMore) {
                    reviewDetailState.page = page + 1;
                }
                ReviewDetailState.Listener listener2 = reviewDetailState.listener;
                if (listener2 != null) {
                    List<BookReviewReplyModel> replies = data.getReplies();
                    ReviewDetailDialog reviewDetailDialog2 = (ReviewDetailDialog) listener2;
                    BookReviewAdapter bookReviewAdapter2 = reviewDetailDialog2.adapter;
                    if (!(bookReviewAdapter2 == null || replies == null || replies.isEmpty())) {
                        // When row 0 is a reply, a reply with the same id is skipped so it is not
                        // listed twice; a null firstReplyId skips nothing.
                        String firstReplyId = null;
                        BookReviewModel bookReviewModel3 = bookReviewAdapter2.reviews.size() > 0 ? bookReviewAdapter2.reviews.get(0) : null;
                        if (bookReviewModel3 instanceof BookReviewReplyModel) {
                            firstReplyId = ((BookReviewReplyModel) bookReviewModel3).getReplyId();
                        }
                        // The insert position is the count taken before appending. For example, 5
                        // rows and 10 new replies, none duplicated, report 10 rows inserted from
                        // position 5.
                        int itemCount = bookReviewAdapter2.getItemCount();
                        int addedCount = 0;
                        for (BookReviewReplyModel next : replies) {
                            if (next != null && !next.getReplyId().equals(firstReplyId)) {
                                bookReviewAdapter2.reviews.add(next);
                                addedCount++;
                            }
                        }
                        bookReviewAdapter2.notifyItemRangeInserted(itemCount, addedCount);
                    }
                    ReviewDetailState reviewDetailState2 = reviewDetailDialog2.controller;
                    // The reply bar shows only when the user has not posted yet and the review
                    // model exists with source 0; every other combination hides it.
                    if (!reviewDetailState2.posted) {
                        BookReviewModel bookReviewModel4 = reviewDetailState2.reviewModel;
                        if (bookReviewModel4 == null || bookReviewModel4.getSource() != 0) {
                            reviewDetailDialog2.hideReplyBar();
                        } else {
                            reviewDetailDialog2.showReplyBar();
                        }
                    } else {
                        reviewDetailDialog2.hideReplyBar();
                    }
                }
                // loading is cleared on every path through this branch, the success path included.
                reviewDetailState.loading = false;
                return;
            case 2:
                ExploreFragment exploreFragment = (ExploreFragment) this.target;
                Pair pair = (Pair) obj;
                Intrinsics.checkNotNullParameter(exploreFragment, "this$0");
                // Reloads only when the pair's first value is false, its second true, and the view
                // model allows an automatic refresh; any other pair is ignored.
                if (!((Boolean) pair.getFirst()).booleanValue() && ((Boolean) pair.getSecond()).booleanValue() && exploreFragment.getViewModel().shouldAutoRefresh()) {
                    exploreFragment.loadData(false);
                    return;
                }
                return;
            case 3:
                HomeActivity homeActivity = (HomeActivity) this.target;
                Pair pair2 = (Pair) obj;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                if (!((Boolean) pair2.getFirst()).booleanValue() && ((Boolean) pair2.getSecond()).booleanValue()) {
                    // Throws if the activity has no view model, though the value is not used
                    // further.
                    Objects.requireNonNull(homeActivity.getViewModel());
                    if (UserPreferences.INSTANCE.getShowShelfRecommend()) {
                        ShelfManager shelfManager = ShelfManager.INSTANCE;
                        // Recommendations refresh only while shelf recommendations are enabled and
                        // ShelfManager has no rebuild pending.
                        if (!ShelfManager.rebuildPending) {
                            shelfManager.refreshRecommendBooks(false);
                        }
                    }
                }
                return;
            case 4:
                BookmarkFragment bookmarkFragment = (BookmarkFragment) this.target;
                List list = (List) obj;
                BookmarkAdapter2 bookmarkAdapter2 = bookmarkFragment.adapter;
                // The adapter is created on the first emission, in mode 1 for non-PDF books and 0
                // for PDF ones; later emissions swap the item list and redraw everything.
                if (bookmarkAdapter2 == null) {
                    BookmarkAdapter2 createdAdapter = new BookmarkAdapter2(bookmarkFragment.getContext(), !BookFileUtils.isPdf(bookmarkFragment.book.localPath) ? 1 : 0, list, bookmarkFragment);
                    bookmarkFragment.adapter = createdAdapter;
                    bookmarkFragment.recyclerView.setAdapter(createdAdapter);
                } else {
                    bookmarkAdapter2.items = list;
                    bookmarkAdapter2.notifyDataSetChanged();
                }
                // A null or empty list shows the empty state; if the fragment has no context at
                // that moment nothing is shown.
                if (list == null || list.isEmpty()) {
                    Context context = bookmarkFragment.getContext();
                    if (context != null) {
                        boolean nightMode = ThemeManager.INSTANCE.isNightMode();
                        int textColor = ContextCompat.getColor(context, nightMode ? R.color.color_998c8c8f : R.color.color_3d121217);
                        // The leading character is a placeholder that the image span below covers,
                        // followed by blank lines and the message text.
                        SpannableString spannableString = new SpannableString("i\n\n\nNo bookmarks");
                        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE; the colour spans the whole text,
                        // while the image replaces only the first character.
                        spannableString.setSpan(new ForegroundColorSpan(textColor), 0, spannableString.length(), 33);
                        spannableString.setSpan(new ImageSpan(context, nightMode ? R.drawable.ic_no_bookmarks_night : R.drawable.ic_no_bookmarks), 0, 1, 33);
                        bookmarkFragment.stateView.showEmpty(spannableString);
                        return;
                    }
                    return;
                }
                // 8 is View.GONE, hiding the state view once bookmarks exist.
                bookmarkFragment.stateView.setVisibility(8);
                return;
            // Only stores the emitted recommendation model on the activity; a null value is stored
            // as well.
            case 5:
                ((MuPDFReaderActivity) this.target).recommendModel = (EldaRioBookModel) obj;
                return;
            case 6:
                SplashActivity splashActivity = (SplashActivity) this.target;
                Integer num = (Integer) obj;
                // The integer is both formatted into the progress text and used directly as the
                // progress bar value.
                splashActivity.progressText.setText(splashActivity.getString(R.string.data_upgrading_format, num));
                splashActivity.progressBar.setProgress(num.intValue());
                // 0 is View.VISIBLE; both views are made visible on the first emission and left
                // alone afterwards.
                if (splashActivity.progressText.getVisibility() != 0) {
                    splashActivity.progressText.setVisibility(0);
                }
                if (splashActivity.progressBar.getVisibility() != 0) {
                    splashActivity.progressBar.setVisibility(0);
                    return;
                }
                return;
            case 7:
                GivenReviewsFragment givenReviewsFragment = (GivenReviewsFragment) this.target;
                HttpResponse httpResponse2 = (HttpResponse) obj;
                Intrinsics.checkNotNullParameter(givenReviewsFragment, "this$0");
                GivenReviewsAdapter givenReviewsAdapter = givenReviewsFragment.adapter;
                // The count before this response is applied tells a first load (0 rows) from a
                // later page; the empty, error and log outcomes below apply only to a first load.
                int itemCount2 = givenReviewsAdapter != null ? givenReviewsAdapter.getItemCount() : 0;
                if (httpResponse2.isSuccessful()) {
                    UserBookReviewsModel userBookReviewsModel = (UserBookReviewsModel) httpResponse2.getData();
                    List<UserBookReviewModel> list2 = null;
                    if (userBookReviewsModel != null) {
                        list2 = userBookReviewsModel.reviews;
                    }
                    // An empty successful page with rows already shown falls through to hiding the
                    // loading view.
                    if (list2 == null || list2.isEmpty()) {
                        if (itemCount2 <= 0) {
                            givenReviewsFragment.getViewModel().logReviewPage("givenReviews", "noData");
                            LoadingStateView loadingStateView = givenReviewsFragment.loadingStateView;
                            if (loadingStateView != null) {
                                loadingStateView.showMessage(R.drawable.ic_no_reviews, R.string.no_given_reviews_hint);
                                return;
                            }
                            return;
                        }
                    } else {
                        GivenReviewsAdapter givenReviewsAdapter2 = givenReviewsFragment.adapter;
                        if (givenReviewsAdapter2 != null) {
                            // isLastPage is the negation of the view model's current hasMore
                            // value.
                            boolean lastPage = !givenReviewsFragment.getViewModel().hasMore;
                            Intrinsics.checkNotNullParameter(list2, "reviews");
                            // The range is measured from the adapter's own count before and after
                            // addAll, so it covers exactly the rows this response added.
                            int itemCount3 = givenReviewsAdapter2.getItemCount();
                            givenReviewsAdapter2.reviews.addAll(list2);
                            givenReviewsAdapter2.isLastPage = lastPage;
                            givenReviewsAdapter2.notifyItemRangeInserted(itemCount3, givenReviewsAdapter2.getItemCount() - itemCount3);
                        }
                        if (itemCount2 <= 0) {
                            givenReviewsFragment.getViewModel().logReviewPage("givenReviews", "normal");
                        }
                    }
                } else if (!NetworkUtils.isConnected()) {
                    // With no connection and no rows, the network error is logged and shown; with
                    // rows already listed, the failure only hides the loading view.
                    if (itemCount2 <= 0) {
                        givenReviewsFragment.getViewModel().logReviewPage("givenReviews", "noNetwork");
                        LoadingStateView loadingStateView2 = givenReviewsFragment.loadingStateView;
                        if (loadingStateView2 != null) {
                            loadingStateView2.showNetworkError();
                            return;
                        }
                        return;
                    }
                } else if (itemCount2 <= 0) {
                    givenReviewsFragment.getViewModel().logReviewPage("givenReviews", "fail");
                    LoadingStateView loadingStateView3 = givenReviewsFragment.loadingStateView;
                    if (loadingStateView3 != null) {
                        loadingStateView3.showServerError();
                        return;
                    }
                    return;
                }
                // Reached by every case that keeps existing content or has just added rows.
                LoadingStateView loadingStateView4 = givenReviewsFragment.loadingStateView;
                if (loadingStateView4 != null) {
                    loadingStateView4.hide();
                    return;
                }
                return;
            case 8:
                TXTBookDetailActivity tXTBookDetailActivity = (TXTBookDetailActivity) this.target;
                ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) obj;
                Intrinsics.checkNotNullParameter(tXTBookDetailActivity, "this$0");
                BookDetailAdapter bookDetailAdapter = tXTBookDetailActivity.bookAdapter;
                // With no adapter yet, the read-history entry is dropped rather than stored.
                if (bookDetailAdapter != null) {
                    bookDetailAdapter.setSourceModel(readHistoryEntry);
                    return;
                }
                return;
            default:
                ChaptersFragment chaptersFragment = (ChaptersFragment) this.target;
                List list3 = (List) obj;
                Intrinsics.checkNotNullParameter(chaptersFragment, "this$0");
                ListAdapter chaptersAdapter = chaptersFragment.adapter;
                if (chaptersAdapter != null) {
                    // submitList diffs against the current list on a background thread before
                    // updating rows; the loading view is hidden right away either way.
                    chaptersAdapter.submitList(list3);
                }
                ChaptersContentView chaptersContentView = chaptersFragment.contentView;
                if (chaptersContentView != null) {
                    LoadingStateView loadingView = chaptersContentView.getLoadingView();
                    if (loadingView != null) {
                        loadingView.hide();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Each constructor pairs one target type with its fixed kind; an instance never changes kind.
     */
    public SwitchingObserver(ExploreFragment exploreFragment) {
        this.kind = 2;
        this.target = exploreFragment;
    }

    public SwitchingObserver(HomeActivity homeActivity) {
        this.kind = 3;
        this.target = homeActivity;
    }

    public SwitchingObserver(MuPDFReaderActivity muPDFReaderActivity) {
        this.kind = 5;
        this.target = muPDFReaderActivity;
    }

    public SwitchingObserver(SplashActivity splashActivity) {
        this.kind = 6;
        this.target = splashActivity;
    }

    public SwitchingObserver(GivenReviewsFragment givenReviewsFragment) {
        this.kind = 7;
        this.target = givenReviewsFragment;
    }

    public SwitchingObserver(TXTBookDetailActivity tXTBookDetailActivity) {
        this.kind = 8;
        this.target = tXTBookDetailActivity;
    }

    /**
     * Kind 9 has no case of its own and is handled by the default branch.
     */
    public SwitchingObserver(ChaptersFragment chaptersFragment) {
        this.kind = 9;
        this.target = chaptersFragment;
    }

    public SwitchingObserver(BookmarkFragment bookmarkFragment) {
        this.kind = 4;
        this.target = bookmarkFragment;
    }

    public SwitchingObserver(ReviewDetailState reviewDetailState) {
        this.kind = 1;
        this.target = reviewDetailState;
    }
}

/*
 * Routes callbacks from several reader screens, a rewarded ad, a Google Play Services task, a
 * refresh layout and a database step through one class. Each constructor stores its argument in
 * target with a fixed kind number, and each interface method casts target back to the one type it
 * handles. Only onAction branches on kind, where it serves the loading-retry buttons of several
 * screens; every other method assumes the matching constructor was used. apply receives an
 * SQLiteDatabase and runs the stored SQL before trimming the events table.
 */
package app.scheduler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.draletro.reader.basic.widget.Slider;
import com.draletro.reader.book.review.all.AllReviewsActivity;
import com.draletro.reader.book.review.all.LikeResultCallback;
import com.draletro.reader.books.SettingActivity;
import com.draletro.reader.books.category.CategoriesFragment;
import com.draletro.reader.books.categorybook.CategoryBooksActivity;
import com.draletro.reader.books.explore.ExploreFragment;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewReplyModel;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.lighthouse.search.SearchResultFragment;
import com.draletro.reader.books.subject.SubjectBooksActivity;
import com.draletro.reader.books.user.reviews.received.ReceivedReviewsFragment;
import com.draletro.reader.read.txt.ReaderFragment;
import com.draletro.reader.read.txt.RemoveAdDialogFragment;
import com.draletro.reader.read.txt.TXTReaderContentView;
import com.draletro.reader.read.txt.viewholder.TextPageViewHolder;

import app.bookreview.ReviewDetailDialog;
import app.bookreview.ReviewDetailState;
import app.click2.BookReviewViewHolder;
import app.repository.BookReviewApi;
import app.signals.SharedState;

import java.util.Objects;

/**
 * One instance serves one purpose: if a method's cast doesn't match target, it throws
 * ClassCastException, so each instance must be registered only with the listener its constructor
 * implies.
 */
public final class CallbackAdapter implements OnCompleteListener, Slider.SliderListener, BookReviewViewHolder.OnLikeClickListener, LoadingStateView.ActionListener, OnRefreshListener, OnUserEarnedRewardListener {

    // Selects which callback body runs for the shared interfaces.
    public final int kind;

    /**
     * The object the callback acts on: a screen, dialog, view holder, SQL string or AppComponents,
     * depending on the constructor. A null target passes the cast and is then rejected by the
     * requireNonNull or checkNotNullParameter call found in most methods.
     */
    public final Object target;

    /**
     * Kind numbers are fixed per constructor and don't follow source order: 4 here, 5 for
     * ReviewDetailDialog, 1 for the SQL string and 16 for AppComponents. onAction tests only 7, 8,
     * 10, 11, 12 and 13 and treats every other value like 15.
     */
    public CallbackAdapter(final AllReviewsActivity allReviewsActivity) {
        this.kind = 4;
        this.target = allReviewsActivity;
    }

    public CallbackAdapter(final SettingActivity settingActivity) {
        this.kind = 6;
        this.target = settingActivity;
    }

    public CallbackAdapter(final CategoriesFragment categoriesFragment) {
        this.kind = 7;
        this.target = categoriesFragment;
    }

    public CallbackAdapter(final CategoryBooksActivity categoryBooksActivity) {
        this.kind = 8;
        this.target = categoryBooksActivity;
    }

    public CallbackAdapter(final ExploreFragment exploreFragment) {
        this.kind = 9;
        this.target = exploreFragment;
    }

    public CallbackAdapter(final SearchResultFragment searchResultFragment) {
        this.kind = 10;
        this.target = searchResultFragment;
    }

    public CallbackAdapter(final SubjectBooksActivity subjectBooksActivity) {
        this.kind = 11;
        this.target = subjectBooksActivity;
    }

    public CallbackAdapter(final ReceivedReviewsFragment receivedReviewsFragment) {
        this.kind = 12;
        this.target = receivedReviewsFragment;
    }

    public CallbackAdapter(final ReaderFragment readerFragment) {
        this.kind = 13;
        this.target = readerFragment;
    }

    public CallbackAdapter(final RemoveAdDialogFragment removeAdDialogFragment) {
        this.kind = 14;
        this.target = removeAdDialogFragment;
    }

    public CallbackAdapter(final TextPageViewHolder textPageViewHolder) {
        this.kind = 15;
        this.target = textPageViewHolder;
    }

    public CallbackAdapter(final ReviewDetailDialog reviewDetailDialog) {
        this.kind = 5;
        this.target = reviewDetailDialog;
    }

    /**
     * The SQL statement that apply runs before its cleanup.
     */
    public CallbackAdapter(final String sql) {
        this.kind = 1;
        this.target = sql;
    }

    public CallbackAdapter(final AppComponents appComponents) {
        this.kind = 16;
        this.target = appComponents;
    }

    /**
     * Expects source to be an open SQLiteDatabase and target the SQL string from the kind-1
     * constructor. The stored statement runs first, then rows with num_attempts of 16 or more are
     * deleted: a row at 16 or 17 is removed, one at 15 stays. Each statement is compiled and
     * executed immediately, and the result is always null.
     */
    public final Object apply(final Object source) {
        final String sql = (String) this.target;
        final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) source;
        sqLiteDatabase.compileStatement(sql).execute();
        final StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM events WHERE num_attempts >= ");
        sb.append(16);
        sqLiteDatabase.compileStatement(sb.toString()).execute();
        return null;
    }

    /**
     * The all-reviews sort slider: position 0 sorts by latest (2), position 1 by hottest (3); the
     * list starts over from the first page.
     */
    @Override
    public void onPositionChanged(final Slider slider, final int position) {
        // Paging state is reset to page 1, hasMore true and loading false before loadReviews, so
        // the new request starts from the first page under the new sort.
        final AllReviewsActivity activity = (AllReviewsActivity) this.target;
        final com.draletro.reader.book.review.all.AllReviewsDataController controller = activity.dataController;
        controller.sortType = position + 2;
        controller.page = 1;
        controller.hasMore = true;
        controller.loading = false;
        // The adapter list is cleared and redrawn before the request, so rows from the previous
        // order are gone before new ones arrive.
        activity.reviewAdapter.reviews.clear();
        activity.reviewAdapter.notifyDataSetChanged();
        controller.loadReviews(activity);
    }

    @Override
    public final void onLikeClick(final int n, final BookReviewModel obj) {
        final ReviewDetailDialog reviewDetailDialog = (ReviewDetailDialog) this.target;
        final int default_FLAG = ReviewDetailDialog.DEFAULT_FLAG;
        Objects.requireNonNull(reviewDetailDialog);
        // Rapid repeat taps are ignored. After that, the network check and then the login check
        // run; if either fails the method stops, showing a toast for no network or navigating to
        // /login/activity with the controller's source string.
        if (!DoubleClickUtils.isFastClick()) {
            if (!NetworkUtil.isAnyNetworkConnected(LightHouseApp.instance)) {
                ToastUtils.showShort("Network unavailable, please try again");
                return;
            }
            if (!SharedState.getDefault().hasValue()) {
                final String str = reviewDetailDialog.controller.source;
                RouteNavigator.navigate(str, "routerSource", "/login/activity", "router_source", str);
                return;
            }
            final ReviewDetailState controller = reviewDetailDialog.controller;
            final LifecycleOwner viewLifecycleOwner = reviewDetailDialog.getViewLifecycleOwner();
            Objects.requireNonNull(controller);
            final boolean like = obj.isLike();
            String s;
            // Replies are liked by reply id and top-level reviews by review id; an empty or null
            // id sends no request at all.
            if (obj instanceof BookReviewReplyModel) {
                s = ((BookReviewReplyModel) obj).getReplyId();
            } else {
                s = obj.getReviewId();
            }
            if (!TextUtils.isEmpty(s)) {
                // The request asks for the opposite of the current like state, so each tap toggles
                // it. LikeResultCallback receives the old state and the list position n, and the
                // result is observed against the dialog's view lifecycle owner.
                BookReviewApi.INSTANCE.setCommentLike(s, !like).observe(viewLifecycleOwner, new LikeResultCallback(controller, obj, like, n));
            }
        }
    }

    @Override
    public final void onUserEarnedReward(final RewardItem event) {
        // shown is set before adCallback is notified, so the fragment is already marked when the
        // callback runs. A null adCallback is skipped, and the video watch is reported to the view
        // model in every case.
        final RemoveAdDialogFragment removeAdDialogFragment = (RemoveAdDialogFragment) this.target;
        final int request_NONE = RemoveAdDialogFragment.REQUEST_NONE;
        Intrinsics.checkNotNullParameter(removeAdDialogFragment, "this$0");
        removeAdDialogFragment.shown = true;
        final RemoveAdDialogFragment.AdCloseCallback adCallback = removeAdDialogFragment.adCallback;
        if (adCallback != null) {
            adCallback.onDismiss();
        }
        removeAdDialogFragment.getViewModel().reportVideoWatch("1", "", "removeAds");
    }

    @Override
    public void onAction() {
        // Retry handler for loading-error views. Cases 8 and 11 throw if loadingView was never
        // set, while case 10 skips the spinner and still searches; cases 12 and 13 ignore rapid
        // repeat clicks.
        switch (this.kind) {
            // Reached for kind 15 and for any kind not listed below, so target must then be a
            // TextPageViewHolder. It shows the loading view at its own gravity, then asks
            // errorHandler to retry.
            default: {
                final TextPageViewHolder this$0 = (TextPageViewHolder) this.target;
                final int placeholder_TYPE2 = TextPageViewHolder.PLACEHOLDER_TYPE2;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                final LoadingStateView loadingView = this$0.loadingView;
                loadingView.showLoading(loadingView.gravity);
                this$0.errorHandler.retry();
                return;
            }
            case 7: {
                final CategoriesFragment this$2 = (CategoriesFragment) this.target;
                final int zero = CategoriesFragment.ZERO;
                Intrinsics.checkNotNullParameter(this$2, "this$0");
                this$2.loadCategories();
                return;
            }
            case 8: {
                final CategoryBooksActivity this$3 = (CategoryBooksActivity) this.target;
                final int start_PAGE = CategoryBooksActivity.START_PAGE;
                Intrinsics.checkNotNullParameter(this$3, "this$0");
                final LoadingStateView loadingView2 = this$3.loadingView;
                if (loadingView2 != null) {
                    loadingView2.showLoading(loadingView2.gravity);
                    this$3.loadBooks();
                    return;
                }
                // throwUninitializedPropertyAccessException always throws, so the throw null after
                // it is never reached; the same holds in case 11.
                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
            }
            case 13: {
                final ReaderFragment this$4 = (ReaderFragment) this.target;
                final int c = ReaderFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(this$4, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    final TXTReaderContentView contentView = this$4.contentView;
                    // The content view or its loading view may be absent, in which case no spinner
                    // is shown; pages are refreshed either way.
                    if (contentView != null) {
                        final LoadingStateView loadingStateView = contentView.getLoadingStateView();
                        if (loadingStateView != null) {
                            loadingStateView.showLoading(loadingStateView.gravity);
                        }
                    }
                    this$4.refreshPages();
                }
                return;
            }
            case 12: {
                final ReceivedReviewsFragment this$5 = (ReceivedReviewsFragment) this.target;
                final int default_VALUE = ReceivedReviewsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$5, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    // loadState 1 calls loadAuthorBooks, and 2 shows loading below the header and
                    // then calls reload; any other value makes the click do nothing.
                    final int loadState = this$5.loadState;
                    if (loadState == 1) {
                        this$5.loadAuthorBooks();
                    } else if (loadState == 2) {
                        this$5.showLoadingBelowHeader();
                        this$5.reload();
                    }
                }
                return;
            }
            case 11: {
                final SubjectBooksActivity this$6 = (SubjectBooksActivity) this.target;
                final int default_VALUE2 = SubjectBooksActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$6, "this$0");
                final LoadingStateView loadingView3 = this$6.loadingView;
                if (loadingView3 != null) {
                    loadingView3.showLoading(loadingView3.gravity);
                    this$6.loadBooks();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
            }
            case 10: {
                final SearchResultFragment this$7 = (SearchResultFragment) this.target;
                final int default_INDEX = SearchResultFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this$7, "this$0");
                final LoadingStateView loadingView4 = this$7.loadingView;
                if (loadingView4 != null) {
                    loadingView4.showLoading(loadingView4.gravity);
                }
                // Unlike cases 8 and 11, a missing loadingView here only skips the spinner; the
                // search still runs.
                this$7.loadSearchResults();
                return;
            }
        }
    }

    @Override
    public void onComplete(final Task source) {
        // Expects a task whose result is an InstallationTokenResult. Only a successful task with a
        // non-null result copies its token to the clipboard, labelled Firebase Token.
        final SettingActivity settingActivity = (SettingActivity) this.target;
        final int request_CODE = SettingActivity.requestCode;
        Objects.requireNonNull(settingActivity);
        if (source.isSuccessful() && source.getResult() != null) {
            ((ClipboardManager) settingActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Firebase Token", ((com.google.firebase.installations.InstallationTokenResult) source.getResult()).getToken()));
        }
        // Runs on success and failure alike, so versionView is enabled again after every completed
        // task.
        settingActivity.versionView.setEnabled(true);
    }

    @Override
    public void onRefresh(final RefreshLayout layout) {
        // Pull-to-refresh calls loadData with false; layout is only null-checked and not otherwise
        // used.
        final ExploreFragment this$0 = (ExploreFragment) this.target;
        final int initialIndex = ExploreFragment.initialIndex;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(layout, "it");
        this$0.loadData(false);
    }
}

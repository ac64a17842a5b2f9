/*
 * One LiveData observer class serves four callers, picked by which constructor built it. Kind 0
 * reports the result of adding a history item to the shelf. Kind 1 opens the rating screen once a
 * user review loads. Kinds 2 and 3 apply like results in the given and received review lists. The
 * constructors store their arguments into the generic owner, data and position fields. onChanged
 * casts them back according to kind, so each kind works only with the arguments its own
 * constructor took.
 */
package com.draletro.reader.books.history;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import analytics.AnalyticsUtils;
import com.blankj.utilcode.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderController;
import com.draletro.reader.books.user.reviews.given.GivenReviewsAdapter;
import com.draletro.reader.books.user.reviews.given.GivenReviewsFragment;
import com.draletro.reader.books.user.reviews.received.ReceivedReviewsAdapter;
import com.draletro.reader.books.user.reviews.received.ReceivedReviewsFragment;
import app.readhistory.ReadHistoryItem;
import app.readhistory.ReadHistoryEntry;
import router.Router;
import toast.ToastHelper;

import java.lang.ref.WeakReference;

public final class ResultCallback implements Observer {
    // Selects which observer body runs; fixed by the constructor used.
    public final int kind;
    /**
     * The activity, controller or fragment that receives the result; cast according to kind.
     */
    public final Object owner;
    /**
     * Item, weak activity reference or review model, depending on kind.
     */
    public final Object data;
    /**
     * A list position for kinds 0, 2 and 3, but the request code for kind 1.
     */
    public final int position;

    @Override
    public final void onChanged(Object o) {
        int kind = this.kind;
        // Passed as the change payload to notifyItemRangeChanged in the review cases, so the
        // rebind receives a non-empty payload list.
        Integer payload = 0;
        switch (kind) {
            case 0:
                {
                    ReadHistoryActivity readHistoryActivity = (ReadHistoryActivity) owner;
                    ReadHistoryItem itemData = (ReadHistoryItem) this.data;
                    int position = this.position;
                    ReadHistoryEntry entry = (ReadHistoryEntry) o;
                    Intrinsics.checkNotNullParameter(readHistoryActivity, "this$0");
                    Intrinsics.checkNotNullParameter(itemData, "$itemData");
                    // A null entry counts as failure: pending is cleared and no rebind is
                    // requested.
                    if (entry == null) {
                        ToastHelper.show(readHistoryActivity, R.string.failed_try_again);
                        itemData.pending = false;
                    } else {
                        ToastHelper.show(readHistoryActivity, R.string.added_to_shelf);
                        itemData.pending = true;
                        // Only the one row at position is rebound, which switches its label to
                        // on_shelf as the adapter shows for pending items.
                        readHistoryActivity.getBooksAdapter().notifyItemRangeChanged(position, 1, null);
                    }
                    return;
                }
            case 1:
                {
                    EPubReaderController controller = (EPubReaderController) owner;
                    WeakReference reference = (WeakReference) this.data;
                    int requestCode = this.position;
                    UserReviewItem item = (UserReviewItem) o;
                    // The loaded review is stored even when navigation is skipped.
                    controller.userReview = item;
                    // The activity is held weakly; a collected or finishing activity skips
                    // navigation.
                    Activity activity = (BaseActivity) reference.get();
                    // A reviewId of "0" is treated like a missing one, so only a review with a
                    // non-zero id and a book id opens the rating screen.
                    if (activity != null && !activity.isFinishing() && item != null && !TextUtils.isEmpty(item.reviewId)
                            && !"0".equals(item.reviewId) && !TextUtils.isEmpty(item.bookId)) {
                        // Built-in books report "preinstalled" for both block title and block id;
                        // other books use the read record's own values.
                        AnalyticsParams params = new AnalyticsParams(AnalyticsUtils.fromBook(controller.readRecord), null,
                                controller.readRecord.isBuiltIn() ? "preinstalled" : controller.readRecord.blockTitle,
                                !controller.readRecord.isBuiltIn() ? controller.readRecord.blockId : "preinstalled");
                        String fileId = controller.bookId;
                        Intrinsics.checkNotNullParameter(fileId, "value");
                        // The rating screen starts with a 0 rating, and the position field is
                        // passed along as the request code.
                        Router.getInstance().build("/book/rate").withString("router_source", "reading").withString("fileId", fileId)
                                .withParcelable("book_with_user", item).withParcelable("analytic_params", params)
                                .withFloat("book_rating", 0.0F).navigation(activity, requestCode);
                    }
                    // finished is reset on every path, including when navigation was skipped.
                    controller.finished = false;
                    return;
                }
            case 2:
                {
                    GivenReviewsFragment fragment = (GivenReviewsFragment) owner;
                    int position = this.position;
                    BookReviewModel review = (UserBookReviewModel) this.data;
                    HttpResponse response = (HttpResponse) o;
                    int i = GivenReviewsFragment.DEFAULT_POSITION;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Intrinsics.checkNotNullParameter(review, "$review");
                    // A failed response only shows a toast; the row keeps its previous like state.
                    if (response.isSuccessful()) {
                        GivenReviewsAdapter adapter = fragment.adapter;
                        // The row is checked both by range and by review id because the list may
                        // have changed since the request. A mismatch leaves the row untouched.
                        if (adapter != null && position >= 0 && position < adapter.reviews.size()) {
                            BookReviewModel model = (UserBookReviewModel) adapter.reviews.get(position);
                            if (Intrinsics.areEqual(model.getReviewId(), review.getReviewId())) {
                                // Like flag and count are copied from the submitted review model,
                                // not from the response.
                                model.setLike(review.isLike());
                                model.setLikeNum(review.getLikeNum());
                                adapter.notifyItemRangeChanged(position, 1, payload);
                            }
                        }
                    } else {
                        ToastUtils.showLong("Submit failed, please try again");
                    }
                    return;
                }
            // Kind 3 from the last constructor lands here; it mirrors kind 2 but reads the
            // fragment's reviewsAdapter.
            default:
                {
                    ReceivedReviewsFragment fragment = (ReceivedReviewsFragment) owner;
                    int position = this.position;
                    BookReviewModel review = (BookReviewModel) this.data;
                    HttpResponse response = (HttpResponse) o;
                    int i = ReceivedReviewsFragment.DEFAULT_POSITION;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Intrinsics.checkNotNullParameter(review, "$review");
                    if (response.isSuccessful()) {
                        ReceivedReviewsAdapter adapter = fragment.reviewsAdapter;
                        if (adapter != null && position >= 0 && position < adapter.reviews.size()) {
                            BookReviewModel model = adapter.reviews.get(position);
                            if (Intrinsics.areEqual(model.getReviewId(), review.getReviewId())) {
                                model.setLike(review.isLike());
                                model.setLikeNum(review.getLikeNum());
                                adapter.notifyItemRangeChanged(position, 1, payload);
                            }
                        }
                    } else {
                        ToastUtils.showLong("Submit failed, please try again");
                    }
                    return;
                }
        }
    }

    /**
     * Kind 0: i is the adapter position to rebind on success.
     */
    public ResultCallback(ReadHistoryActivity readHistoryActivity, ReadHistoryItem readHistoryItem, int i) {
        this.kind = 0;
        this.owner = readHistoryActivity;
        this.data = readHistoryItem;
        this.position = i;
    }

    /**
     * Kind 1: i is the request code for the rating screen.
     */
    public ResultCallback(EPubReaderController controller, WeakReference reference, int i) {
        this.kind = 1;
        this.owner = controller;
        this.data = reference;
        this.position = i;
    }

    public ResultCallback(GivenReviewsFragment fragment, int i, UserBookReviewModel review) {
        this.kind = 2;
        this.owner = fragment;
        this.position = i;
        this.data = review;
    }

    public ResultCallback(ReceivedReviewsFragment fragment, int i, BookReviewModel review) {
        this.kind = 3;
        this.owner = fragment;
        this.position = i;
        this.data = review;
    }
}

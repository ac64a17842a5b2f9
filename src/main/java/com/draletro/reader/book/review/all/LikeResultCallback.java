/*
 * Applies the result of a like-toggle request for one of two screens, chosen by the constructor.
 * Kind 0 targets the all-reviews list; kind 1 targets the review detail state. When the result is
 * 0, both flip the like flag from the saved state, change the count by one, floor it at zero and
 * refresh the one row. Kind 1 also posts a BookReviewEvent for non-reply reviews. Any other result
 * shows a toast and leaves the model unchanged.
 */
package com.draletro.reader.book.review.all;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.bookreview.ReviewDetailDialog;
import app.bookreview.ReviewDetailState;
import app.review2.BookReviewEvent;
import app.sync.AppEvents;
import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewReplyModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public final class LikeResultCallback implements Observer {

    /**
     * 0 or 1; onChanged casts target to AllReviewsDataController or ReviewDetailState to match.
     */
    public final int kind;
    public final Object target;
    public final BookReviewModel model;
    public final boolean wasLiked;
    public final int position;

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                AllReviewsDataController dataController = (AllReviewsDataController) target;
                BookReviewModel model = this.model;
                boolean lastLiked = wasLiked;
                int pos = position;
                HttpResponse<Object> response = (HttpResponse<Object>) obj;
                // Result 0 means the server accepted the toggle.
                if (response.getResult() == 0) {
                    model.setLike(!lastLiked);
                    // For example, not liked with 5 likes becomes liked with 6; liked with 0
                    // becomes -1, which the next line clamps to 0.
                    model.setLikeNum(model.isLike() ? model.getLikeNum() + 1 : model.getLikeNum() - 1);
                    if (model.getLikeNum() < 0) { model.setLikeNum(0); }
                    // The callback is null after the activity is destroyed; the model is still
                    // updated but no row is refreshed.
                    if (dataController.callback != null) {
                        RecyclerView.Adapter adapterL = ((AllReviewsActivity) dataController.callback).reviewAdapter;
                        if (adapterL != null) {
                            // Passing a payload lets the adapter do a partial rebind of just this
                            // row.
                            adapterL.notifyItemRangeChanged(pos, 1, 0);
                        }
                    }
                } else {
                    ToastUtils.showShort("Submit failed, please try again");
                }
                break;
            default:
                ReviewDetailState controller = (ReviewDetailState) target;
                BookReviewModel model2 = this.model;
                boolean lastLiked1 = wasLiked;
                int pos1 = position;
                HttpResponse<Object> response1 = (HttpResponse<Object>) obj;
                if (response1.getResult() == 0) {
                    model2.setLike(!lastLiked1);
                    model2.setLikeNum(model2.isLike() ? model2.getLikeNum() + 1 : model2.getLikeNum() - 1);
                    if (model2.getLikeNum() < 0) { model2.setLikeNum(0); }
                    if (controller.listener != null) {
                        RecyclerView.Adapter adapterL = ((ReviewDetailDialog) controller.listener).adapter;
                        if (adapterL != null) {
                            adapterL.notifyItemRangeChanged(pos1, 1, 0);
                        }
                    }
                    // Replies are refreshed only in this dialog; other reviews are also announced
                    // through AppEvents.
                    if (!(model2 instanceof BookReviewReplyModel)) {
                        AppEvents.INSTANCE.postUserState(new BookReviewEvent(0, controller.bookId, model2));
                    }
                } else {
                    ToastUtils.showShort("Submit failed, please try again");
                }
                break;
        }
    }

    public LikeResultCallback(AllReviewsDataController controller, BookReviewModel model, boolean lastLiked, int pos) {
        this.kind = 0;
        this.target = controller;
        this.model = model;
        this.wasLiked = lastLiked;
        this.position = pos;
    }


    public LikeResultCallback(ReviewDetailState controller, BookReviewModel model, boolean lastLiked, int pos) {
        this.kind = 1;
        this.target = controller;
        this.model = model;
        this.wasLiked = lastLiked;
        this.position = pos;
    }
}

/*
 * Forwards a click on one review row to the adapter's callback. Kind 0 (the like count) calls
 * onItemAdded, and any other kind calls onItemRemoved. The position comes from the holder's
 * getBindingAdapterPosition() at click time. That value is RecyclerView.NO_POSITION when the
 * holder is not bound to this adapter. The review is the one captured at bind time.
 */
package com.draletro.reader.books.user.reviews.received;

import android.view.View;

import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;

public final class ReviewClickListener implements View.OnClickListener {
    // 0: like count clicked, otherwise: review item clicked
    public final int kind;

    public final ReceivedReviewsAdapter adapter;

    public final BookReviewModel review;

    public final ReceivedReviewsAdapter.ReviewViewHolder holder;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.adapter.callback.onItemAdded(this.holder.getBindingAdapterPosition(), review);
                break;
            default:
                this.adapter.callback.onItemRemoved(this.holder.getBindingAdapterPosition(), review);
        }

    }

    public ReviewClickListener(ReceivedReviewsAdapter adapter, ReceivedReviewsAdapter.ReviewViewHolder holder, BookReviewModel review, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
        this.review = review;

    }
}

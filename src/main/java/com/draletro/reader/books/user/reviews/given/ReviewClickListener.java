/*
 * Forwards a click on one part of a review row to the adapter's callbacks, choosing the callback
 * by the action code fixed at construction. The position is read from the holder at click time
 * rather than at bind time, so it reflects moves and removals since binding.
 */
package com.draletro.reader.books.user.reviews.given;

import android.view.View;

import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewModel;

public final class ReviewClickListener implements View.OnClickListener {

    public final int                  action;
    public final GivenReviewsAdapter               adapter;
    public final GivenReviewsAdapter.ReviewViewHolder holder;
    public final UserBookReviewModel               model;

    public ReviewClickListener(final GivenReviewsAdapter adapter, final GivenReviewsAdapter.ReviewViewHolder holder,
                               final UserBookReviewModel model, final int action) {
        super();
        this.action = action;
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
    }

    // action: 0 context menu, 1 book cover, 2 like, otherwise the whole item
    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                // getBindingAdapterPosition returns NO_POSITION (-1) for a row that has been
                // removed but not yet laid out again, and the callbacks receive that value
                // unchanged.
                adapter.menuAction.invoke(holder.getBindingAdapterPosition(), model);
                return;
            case 1:
                adapter.bookClickListener.onBookClick(holder.getBindingAdapterPosition(), model);
                return;
            case 2:
                adapter.actionListener.onItemAdded(holder.getBindingAdapterPosition(), model);
                return;
            default:
                adapter.actionListener.onItemRemoved(holder.getBindingAdapterPosition(), model);
        }
    }
}

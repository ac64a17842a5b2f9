/*
 * Forwards taps on a shelf book cell to the holder's listener together with the tapped view, the
 * holder's adapter position and its bound item.
 */
package com.draletro.reader.books.shelf;

import android.view.View;

import app.readhistory.ShelfItem;

/**
 * One class serves two targets. Kind 0 is the action-button click, and any other kind is the item
 * click.
 */
public final class BookClickListener implements View.OnClickListener {
    public final int kind;

    public final ShelfBooksAdapter.BookViewHolder holder;

    public BookClickListener(ShelfBooksAdapter.BookViewHolder bookViewHolder, int kind) {
        this.kind = kind;
        this.holder = bookViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ShelfBooksAdapter.BookViewHolder holder = this.holder;
                ShelfItem item = holder.item;
                // A holder that has no bound item drops the tap.
                if (item != null) {
                    // The position is read at tap time, so it follows moves since binding and can
                    // be NO_POSITION (-1) while the item is being removed.
                    holder.listener.onStatusClick(view, holder.getBindingAdapterPosition(), item);
                }
                return;
            }
            default: {
                ShelfBooksAdapter.BookViewHolder holder = this.holder;
                ShelfItem item = holder.item;
                if (item != null) {
                    holder.listener.onBookClick(view, holder.getBindingAdapterPosition(), item);
                }
                return;
            }
        }
    }
}

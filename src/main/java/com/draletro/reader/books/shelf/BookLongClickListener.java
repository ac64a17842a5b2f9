/*
 * Forwards long presses on a shelf book cell to the holder's listener with the view, the current
 * adapter position and the bound item, skipping holders with no item.
 */
package com.draletro.reader.books.shelf;

import android.view.View;

import app.readhistory.ShelfItem;

public final class BookLongClickListener implements View.OnLongClickListener {
    public final ShelfBooksAdapter.BookViewHolder holder;

    public BookLongClickListener(ShelfBooksAdapter.BookViewHolder bookViewHolder) {
        this.holder = bookViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        ShelfBooksAdapter.BookViewHolder holder = this.holder;
        ShelfItem item = holder.item;
        if (item != null) {
            holder.listener.onBookLongClick(view, holder.getBindingAdapterPosition(), item);
        }
        // True is returned even when nothing was forwarded, so the press is always consumed.
        return true;
    }
}

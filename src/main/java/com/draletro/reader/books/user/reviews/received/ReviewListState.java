/*
 * Paging state for received reviews: the next page (from 1), whether more pages exist, the
 * selected book and a loading flag.
 */
package com.draletro.reader.books.user.reviews.received;

import com.draletro.reader.basic.model.ListBook;

import app.review.ReviewViewModel;

public final class ReviewListState extends ReviewViewModel {

    public int page = 1;
    public boolean hasMore = true;
    public ListBook book = null;
    public boolean loading = false;
}

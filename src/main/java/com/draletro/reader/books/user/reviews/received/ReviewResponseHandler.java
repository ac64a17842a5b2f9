/*
 * Runs on a review-list HttpResponse, updates the shared ReviewListState and returns the response
 * unchanged. The state changes only when its current book id matches the bookId captured at
 * construction, so a response for a book no longer shown leaves loading, hasMore and page as they
 * were. On a match loading is cleared. On success hasMore is recomputed from the review count, and
 * page advances only when hasMore is true.
 */
package com.draletro.reader.books.user.reviews.received;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewListModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.List;

import androidx.arch.core.util.Function;

public final class ReviewResponseHandler<I, O> implements Function {
    public final ReviewListState state;
    public final String bookId;

    public ReviewResponseHandler(ReviewListState state, String bookId) {
        this.state = state;
        this.bookId = bookId;
    }

    @Override
    public final Object apply(Object input) {
        HttpResponse response = (HttpResponse) input;
        ListBook book = this.state.book;
        String currentBookId = book != null ? book.getBookId() : null;
        if (currentBookId != null && Intrinsics.areEqual(currentBookId, this.bookId)) {
            this.state.loading = false;
            // A failed response clears loading but keeps hasMore and page, so the same page can be
            // requested again.
            if (response.isSuccessful()) {
                boolean hasMore = false;
                BookReviewListModel data = (BookReviewListModel) response.getData();
                List<BookReviewModel> reviews = data != null ? data.getReviews() : null;
                // A full page of 10 reviews means more may follow
                if (reviews != null) {
                    // Trace: 10 or more reviews set hasMore true and move page from 1 to 2. 7
                    // reviews set it false. An empty list, null data or a null review list also
                    // give false.
                    hasMore = reviews.isEmpty();
                    int size = reviews.size();
                    if (!hasMore)
                        hasMore = (size >= 10) ? true : false;
                    else {
                        hasMore = false;
                    }
                }
                this.state.hasMore = hasMore;
                if (this.state.hasMore) {
                    ReviewListState state = this.state;
                    ++state.page;
                }
            }
        }
        // The input is returned as is, so later stages get the original response.
        return response;
    }
}

package com.draletro.reader.books.lighthouse.basic.model;

import java.util.List;

/**
 * One page of a book's reviews, with the total number of reviews.
 */
public class BookReviewListModel {

    public int total;

    public List<BookReviewModel> reviews;

    public BookReviewListModel(int total, List<BookReviewModel> reviews) {
        this.total = total;
        this.reviews = reviews;
    }

    public int getTotal() {
        return total;
    }

    public List<BookReviewModel> getReviews() {
        return reviews;
    }

    /**
     * A null list and an empty list both count as empty.
     */
    public boolean isEmpty() {
        return reviews == null || reviews.isEmpty();
    }

}

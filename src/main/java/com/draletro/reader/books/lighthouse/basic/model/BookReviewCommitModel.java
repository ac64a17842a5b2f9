package com.draletro.reader.books.lighthouse.basic.model;

/**
 * The answer to a posted review or reply: the id it was stored under.
 */
public class BookReviewCommitModel {

    private String reviewId;

    public String getReviewId() {
        return reviewId;
    }
}

package com.draletro.reader.books.lighthouse.basic.model;

import java.util.List;

/**
 * A review's full text and reply count, whether the user has replied to it, and one page of its
 * replies.
 */
public class BookReviewDetailModel {

    private String content;

    private int replyNum;

    private boolean isRely;

    private List<BookReviewReplyModel> replies;

    public String getContent() {
        return content;
    }

    public int getReplyNum() {
        return replyNum;
    }

    /**
     * True when the signed-in user has already replied to the review.
     */
    public boolean isRely() {
        return isRely;
    }

    public List<BookReviewReplyModel> getReplies() {
        return replies;
    }
}

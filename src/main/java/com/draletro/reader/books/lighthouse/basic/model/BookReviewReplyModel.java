package com.draletro.reader.books.lighthouse.basic.model;

/**
 * A reply to a review. It is shown in the same list as the review it answers, under its own id.
 */
public class BookReviewReplyModel extends BookReviewModel {

    private final String replyId;

    public BookReviewReplyModel(String replyId, String reviewId, String content, String score, long time, int likeNum,
                                int replyNum, String userId, String userName, String avatarId, boolean isFull, boolean isLike, int source) {
        super(reviewId, content, score, time, likeNum, replyNum, userId, userName, avatarId, isFull, isLike, source);
        this.replyId = replyId;
    }

    public String getReplyId() {
        return replyId;
    }
}

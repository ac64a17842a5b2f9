/*
 * Holds one book review and can be sent through an Android Parcel. Six fields are fixed at
 * construction, and the rest change through setters. reviewId, content, userId, userName and
 * avatarId must be non-null, while score may be null. writeToParcel and createFromParcel must keep
 * the same field order, so a field added to one must be added to the other at the same position.
 */
package com.draletro.reader.books.lighthouse.basic.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public class BookReviewModel implements Parcelable {

    private final String reviewId;

    private String content;

    private String score;

    private final long time;

    private int likeNum;

    private int replyNum;

    private final String userId;

    private final String userName;

    private final String avatarId;

    private boolean isFull;

    private boolean isLike;

    private final int source;

    /**
     * Each checkNotNullParameter call throws NullPointerException naming the parameter when it is
     * null.
     */
    public BookReviewModel(String reviewId, String content, String score, long time, int likeNum,
                           int replyNum, String userId, String userName, String avatarId, boolean isFull, boolean isLike, int source) {
        // score is the only string field not passed to Intrinsics.checkNotNullParameter.
        Intrinsics.checkNotNullParameter(reviewId, "reviewId");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(avatarId, "avatarId");
        this.reviewId = reviewId;
        this.content = content;
        this.score = score;
        this.time = time;
        this.likeNum = likeNum;
        this.replyNum = replyNum;
        this.userId = userId;
        this.userName = userName;
        this.avatarId = avatarId;
        this.isFull = isFull;
        this.isLike = isLike;
        this.source = source;
    }

    public String getReviewId() {
        return reviewId;
    }

    public String getContent() {
        return content;
    }

    public String getScore() {
        return score;
    }

    public long getTime() {
        return time;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean isLike() {
        return isLike;
    }

    public int getSource() {
        return source;
    }

    /**
     * Only content, score, likeNum, replyNum and the two flags can change after construction.
     */
    public void setFull(boolean full) {
        isFull = full;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setContent(String content) {
        // Keeps content non-null after construction as well.
        Intrinsics.checkNotNullParameter(content, "<set-?>");
        this.content = content;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Write order: three strings, the time, two counts, three strings, the two flags, then
        // source.
        out.writeString(reviewId);
        out.writeString(content);
        out.writeString(score);
        out.writeLong(time);
        out.writeInt(likeNum);
        out.writeInt(replyNum);
        out.writeString(userId);
        out.writeString(userName);
        out.writeString(avatarId);
        // Booleans go out as 1 or 0 and are read back with any nonzero value meaning true.
        out.writeInt(isFull ? 1 : 0);
        out.writeInt(isLike ? 1 : 0);
        out.writeInt(source);
    }

    /**
     * Android looks up this CREATOR field to rebuild the object from a parcel.
     */
    public static final Parcelable.Creator<BookReviewModel> CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator<BookReviewModel> {

        @Override
        public final BookReviewModel createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates the arguments left to right, so each read lines up with the write
            // order. A null read for any of the five checked strings makes the constructor throw.
            return new BookReviewModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt());
        }

        @Override
        public final BookReviewModel[] newArray(int i) {
            // Returns an array of nulls of the requested length, as the Parcelable framework
            // expects.
            return new BookReviewModel[i];
        }
    }

}

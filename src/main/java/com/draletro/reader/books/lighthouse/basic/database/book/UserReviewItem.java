/*
 * Holds ten review-related fields for one book and lets them cross Android component boundaries as
 * a Parcelable. equals, hashCode and toString each cover all ten fields. writeToParcel writes them
 * in a fixed order, and the nested creator reads them back in that same order to rebuild an equal
 * item. fileId and bookId are checked non-null when constructed; the other Strings may be null.
 */
package com.draletro.reader.books.lighthouse.basic.database.book;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import hash.HashCombiner;

public final class UserReviewItem implements Parcelable {
  /**
   * Non-final, like comment, the three flags, reviewId and score, so these can change after
   * construction. hashCode depends on them, so changing one while the item sits in a hash-based
   * collection leaves it stored under its old hash.
   */
  public String fileId;

  public final String bookId;

  public final String bookName;

  public final String author;

  public String comment;

  public boolean commented;

  public boolean completed;

  public String reviewId;

  public String score;

  public boolean subscribed;

  public UserReviewItem(String fileId, String bookId, String bookName,
      String author, String comment, boolean commented, boolean completed,
      String reviewId, String score, boolean subscribed) {
    // Both checks throw on null. That covers every source: a direct call, a parcel read and a
    // cursor read must all give these two non-null.
    Intrinsics.checkNotNullParameter(fileId, "fileId");
    Intrinsics.checkNotNullParameter(bookId, "bookId");
    this.fileId = fileId;
    this.bookId = bookId;
    this.bookName = bookName;
    this.author = author;
    this.comment = comment;
    this.commented = commented;
    this.completed = completed;
    this.reviewId = reviewId;
    this.score = score;
    this.subscribed = subscribed;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    // Intrinsics.areEqual compares null-safely, so two null bookName values count as equal. The
    // booleans are compared directly.
    if (this == other) {
      return true;
    } else if (!(other instanceof UserReviewItem)) {
      return false;
    } else {
      UserReviewItem item = (UserReviewItem) other;
      if (!Intrinsics.areEqual(this.fileId, item.fileId)) {
        return false;
      } else if (!Intrinsics.areEqual(this.bookId, item.bookId)) {
        return false;
      } else if (!Intrinsics.areEqual(this.bookName, item.bookName)) {
        return false;
      } else if (!Intrinsics.areEqual(this.author, item.author)) {
        return false;
      } else if (!Intrinsics.areEqual(this.comment, item.comment)) {
        return false;
      } else if (this.commented != item.commented) {
        return false;
      } else if (this.completed != item.completed) {
        return false;
      } else if (!Intrinsics.areEqual(this.reviewId, item.reviewId)) {
        return false;
      } else if (!Intrinsics.areEqual(this.score, item.score)) {
        return false;
      } else {
        return this.subscribed == item.subscribed;
      }
    }
  }

  @Override
  public int hashCode() {
    // Each step adds a field's hash (0 for a null String, 1 or 0 for a boolean), then multiplies
    // by 31. The last field is added without a multiply, so two items that differ only in
    // subscribed have hashes exactly 1 apart.
    int result = this.fileId.hashCode() * 31;
    result = HashCombiner.combine(this.bookId, result, 31);
    result = (result + (this.bookName == null ? 0 : this.bookName.hashCode())) * 31;
    result = (result + (this.author == null ? 0 : this.author.hashCode())) * 31;
    result = (result + (this.comment == null ? 0 : this.comment.hashCode())) * 31;
    result = (result + (this.commented ? 1 : 0)) * 31;
    result = (result + (this.completed ? 1 : 0)) * 31;
    result = (result + (this.reviewId == null ? 0 : this.reviewId.hashCode())) * 31;
    result = (result + (this.score == null ? 0 : this.score.hashCode())) * 31;
    return result + (this.subscribed ? 1 : 0);
  }

  @Override
  public String toString() {
    // A null field prints as the text null, for example UserReviewItem(fileId=f1, bookId=b1,
    // bookName=null, ...).
    StringBuilder builder = new StringBuilder("UserReviewItem(fileId=");
    builder.append(this.fileId);
    builder.append(", bookId=");
    builder.append(this.bookId);
    builder.append(", bookName=");
    builder.append(this.bookName);
    builder.append(", author=");
    builder.append(this.author);
    builder.append(", comment=");
    builder.append(this.comment);
    builder.append(", commented=");
    builder.append(this.commented);
    builder.append(", completed=");
    builder.append(this.completed);
    builder.append(", reviewId=");
    builder.append(this.reviewId);
    builder.append(", score=");
    builder.append(this.score);
    builder.append(", subscribed=");
    builder.append(this.subscribed);
    builder.append(')');
    return builder.toString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    // Five Strings, two ints, two Strings, one int: the creator reads back exactly this sequence.
    // Adding or reordering a field means changing both places together.
    out.writeString(this.fileId);
    out.writeString(this.bookId);
    out.writeString(this.bookName);
    out.writeString(this.author);
    out.writeString(this.comment);
    // Booleans travel as the int 1 or 0. The reader treats any nonzero int as true.
    out.writeInt(this.commented ? 1 : 0);
    out.writeInt(this.completed ? 1 : 0);
    out.writeString(this.reviewId);
    out.writeString(this.score);
    out.writeInt(this.subscribed ? 1 : 0);
  }

  /**
   * Android looks up this public static field by name when rebuilding items from a Parcel.
   */
  public static final Creator<UserReviewItem> CREATOR = new UserReviewItemCreator();

  public static final class UserReviewItemCreator implements Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      // Java evaluates arguments left to right, so these reads consume the parcel in the order
      // writeToParcel wrote it. A null in either of the first two String slots makes the
      // constructor throw.
      return new UserReviewItem(parcel.readString(), parcel.readString(), parcel.readString(),
          parcel.readString(), parcel.readString(), parcel.readInt() != 0, parcel.readInt() != 0,
          parcel.readString(), parcel.readString(), parcel.readInt() != 0);
    }

    @Override
    public Object[] newArray(int size) {
      // Supplies a typed array with null slots, used when a Parcel reads an array of these items.
      return new UserReviewItem[size];
    }
  }
}

/*
 * Value object pairing a result code, a book id and its BookReviewModel. Equality, hashing and the
 * string form cover all three fields. The constructor rejects a null bookId or model, which lets
 * hashCode call bookReviewModel.hashCode without a null guard.
 */
package app.review2;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;

import hashing.HashCodeHelper;

public final class BookReviewEvent {
    public final int code;
    public final String bookId;
    public final BookReviewModel bookReviewModel;

    public BookReviewEvent(int code, String bookId, BookReviewModel bookReviewModel) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        Intrinsics.checkNotNullParameter(bookReviewModel, "bookReviewModel");
        this.code = code;
        this.bookId = bookId;
        this.bookReviewModel = bookReviewModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BookReviewEvent)) {
            return false;
        }
        BookReviewEvent other = (BookReviewEvent) o;
        // The cheap int comparison runs first; the id and model use null-aware
        // Intrinsics.areEqual.
        if (code != other.code) {
            return false;
        }
        if (!Intrinsics.areEqual(bookId, other.bookId)) {
            return false;
        }
        if (!Intrinsics.areEqual(bookReviewModel, other.bookReviewModel)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash chains with multiplier 31: code times 31, then bookId folded in by
        // HashCodeHelper, then the model's hash added. Code 2, for example, starts at 62.
        int result = code * 31;
        int combined = HashCodeHelper.combine(bookId, result, 31);
        return bookReviewModel.hashCode() + combined;
    }

    @Override
    public String toString() {
        // Produces a string such as BookReviewEvent(code=1, bookId=abc, bookReviewModel=…), with
        // the model in its own toString form.
        return new StringBuilder("BookReviewEvent(code=").append(code).append(", bookId=").append(bookId)
                .append(", bookReviewModel=").append(bookReviewModel).append(')').toString();
    }
}

/*
 * Stateless shared observer whose onChanged only casts the value to UserReviewItem; a value of any
 * other type throws ClassCastException.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;

public final class EPubReviewObserver implements Observer {
    public static final EPubReviewObserver INSTANCE = new EPubReviewObserver();

    @Override
    public final void onChanged(Object obj) {
        UserReviewItem userReviewItem = (UserReviewItem) obj;
        int i = EPubReaderActivity.DEFAULT_VALUE;
    }
}

/*
 * Holds a list of reviews; isEmpty also treats a null list as empty.
 */
package com.draletro.reader.books.lighthouse.basic.model;

import java.util.List;

public class BookReviewsModel {

    public List<BookReviewModel> reviews;

    public boolean isEmpty() {
        return reviews == null || reviews.isEmpty();
    }

}

/*
 * Holds a total and a review list; isEmpty ignores total and treats a null list as empty.
 */
package com.draletro.reader.books.lighthouse.basic.model;

import java.util.List;

public class UserBookReviewsModel {

    public int total;

    public List<UserBookReviewModel> reviews;

    public boolean isEmpty() {
        return reviews == null || reviews.isEmpty();
    }

}

/*
 * Two callbacks for showing and hiding a loading indicator.
 */
package com.draletro.reader.books.user.reviews.given;

public interface ReviewListView {
    void hideLoading();
    
    void showLoading();
}

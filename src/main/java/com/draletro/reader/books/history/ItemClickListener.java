/*
 * Generic callback for a click on a list entry, receiving the view, the position and the item.
 */
package com.draletro.reader.books.history;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, int i, T t);
}

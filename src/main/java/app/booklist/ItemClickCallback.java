/*
 * Receives the clicked view, the item's bound position and the item.
 */
package app.booklist;

import android.view.View;

public interface ItemClickCallback<T> {
    void onItemClick(View view, int position, T item);
}

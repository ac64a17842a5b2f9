/*
 * Reports a selected item together with its position.
 */
package app.booklist;

public interface ItemSelectCallback<T> {
    void onItemSelected(int pos, T item);
}

/*
 * Callback for an item of type T that was added at, or removed from, a given list position.
 */
package app.review;

public interface OnItemActionListener<T> {
    void onItemAdded(int position, T bean);

    void onItemRemoved(int position, T bean);
}

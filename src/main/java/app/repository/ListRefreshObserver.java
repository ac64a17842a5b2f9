/*
 * Ignores the emitted value and, on every change, republishes all books from ShelfManager's book
 * list source.
 */
package app.repository;

import androidx.lifecycle.Observer;

public final class ListRefreshObserver implements Observer {

    public static final ListRefreshObserver INSTANCE = new ListRefreshObserver();

    @Override
    public final void onChanged(Object obj) {
        ShelfManager.INSTANCE.postAllBooks(ShelfManager.bookListSource);
    }
}

/*
 * On each emission, whatever its value, asks ShelfManager to post all books from its shared book
 * list source.
 */
package app.repository;

import androidx.lifecycle.Observer;

public final class ModuleRefreshObserver implements Observer {

    public static final ModuleRefreshObserver INSTANCE = new ModuleRefreshObserver();

    @Override
    public final void onChanged(Object obj) {
        ShelfManager.INSTANCE.postAllBooks(ShelfManager.bookListSource);
    }
}

package app.repository;

import androidx.lifecycle.v_2;

/**
 * The emitted value is ignored; every emission just re-announces the current shelf books.
 */
public final class ListRefreshObserver implements v_2 {

    public static final ListRefreshObserver INSTANCE = new ListRefreshObserver();

    @Override
    public final void a(Object obj) {
        ShelfManager.INSTANCE.notifyShelfChanged(ShelfManager.shelfBooks);
    }
}

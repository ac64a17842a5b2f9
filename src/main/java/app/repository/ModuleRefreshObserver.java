package app.repository;

import androidx.lifecycle.v_2;

/**
 * The emitted value is ignored; every emission just re-announces the current shelf books.
 */
public final class ModuleRefreshObserver implements v_2 {

    public static final ModuleRefreshObserver INSTANCE = new ModuleRefreshObserver();

    @Override
    public final void a(Object obj) {
        ShelfManager.INSTANCE.notifyShelfChanged(ShelfManager.shelfBooks);
    }
}

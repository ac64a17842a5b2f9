/*
 * A Function that stores each list it receives in ShelfManager.localBooks and returns that same
 * list; its constructor ignores its argument.
 */
package app.repository;

import androidx.arch.core.util.Function;

import java.util.List;

public final class ListAssignTask<I, O> implements Function {
    @Override
    public final Object apply(Object input) {
        List list = (List) input;
        ShelfManager.localBooks = list;
        return list;
    }

    public ListAssignTask(ShelfManager shelfManager) {
    }
}

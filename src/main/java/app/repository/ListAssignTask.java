package app.repository;

import app.function.ResponseTransform;

import java.util.List;

public final class ListAssignTask<I, O> implements ResponseTransform {
    @Override
    public final Object apply(Object input) {
        List list = (List) input;
        ShelfManager.localBooks = list;
        return list;
    }

    public ListAssignTask(ShelfManager shelfManager) {
    }
}

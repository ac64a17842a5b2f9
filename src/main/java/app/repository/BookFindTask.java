/*
 * On compute, returns ShelfManager.importLocalBook for the held id, with null as the second
 * argument.
 */
package app.repository;

public final class BookFindTask extends AsyncLiveData {
    public final String id;

    @Override
    public Object compute() {
        return ShelfManager.INSTANCE.importLocalBook(this.id, null);
    }

    public BookFindTask(String id) {
        this.id = id;
    }
}

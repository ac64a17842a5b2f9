/*
 * On compute, runs ShelfManager.deleteBookItem on the held book and returns whatever that call
 * returns.
 */
package app.repository;

import app.book.Book;

public final class BookSaveTask extends AsyncLiveData {
    public final Book book;

    @Override
    public Object compute() {
        return ShelfManager.INSTANCE.deleteBookItem(this.book);
    }

    public BookSaveTask(final Book book) {
        this.book = book;
    }
}

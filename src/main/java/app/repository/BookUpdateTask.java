/*
 * On compute, passes the held book to ShelfManager.addBookItem on the INSTANCE and returns the
 * Book that call gives back.
 */
package app.repository;

import app.book.Book;

public final class BookUpdateTask extends AsyncLiveData {
    public final Book book;

    @Override
    public Object compute() {
        ShelfManager shelfManager = ShelfManager.INSTANCE;
        Book book = shelfManager.addBookItem(this.book);
        return book;
    }

    public BookUpdateTask(final Book book) {
        this.book = book;
    }
}

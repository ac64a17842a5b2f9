package repository;

import androidx.lifecycle.Observer;

import app.book.Book;
import app.executor.ExecutorHolder;
import app.repository.ShelfManager;

/**
 * Adds a book's entry and its download task to the shelf tables in the background, then hands the
 * saved book (null when saving failed) to the callback on the main thread.
 */
public final class SaveBookTask {
    public final Book book;

    public SaveBookTask(Book book) {
        this.book = book;
    }

    public void execute(Observer<Object> callback) {
        ExecutorHolder.executor.execute(() -> {
            Book saved = ShelfManager.INSTANCE.addBookItem(book);
            ExecutorHolder.mainHandler.post(() -> callback.onChanged(saved));
        });
    }
}

/*
 * Turns a loaded book into a pending result on the helper and dispatches it: a present book gives
 * code 0 with the book, and a missing book gives code 2 if the shelf is full, else code 0 with no
 * book.
 */
package app.debug.listeners;

import androidx.lifecycle.Observer;

import app.book.Book;
import app.repository.ShelfManager;

import com.draletro.reader.books.DocOpenHelper;

public class DataStateObserver implements Observer<Object> {
    public final DocOpenHelper BookDetailViewModel;

    public DataStateObserver(DocOpenHelper BookDetailViewModel) {
        this.BookDetailViewModel = BookDetailViewModel;
    }

    @Override
    public void onChanged(Object o) {
        Book book = (Book) o;
        if (book == null) {
            if (ShelfManager.INSTANCE.isShelfFull()) {
                BookDetailViewModel.pendingResult = new androidx.core.util.Pair<>(2, null);
            } else {
                BookDetailViewModel.pendingResult = new androidx.core.util.Pair<>(0, null);
            }
        } else {
            BookDetailViewModel.pendingResult = new androidx.core.util.Pair<>(0, book);
        }

        // Dispatch comes after pendingResult is set, so it sees this change's value.
        BookDetailViewModel.dispatchPending();
    }

}

package com.draletro.reader.books;

import androidx.core.util.Pair;

import app.book.Book;

/**
 * Keeps the result of opening a document that another app handed over until the home screen
 * takes it: the result code (0 opened, 2 shelf full, -1 failed) and the book.
 */
public final class DocOpenHelper {
    public static volatile DocOpenHelper instance;

    public Callback listener;
    public Pair<Integer, Book> pendingResult;

    public static DocOpenHelper getInstance() {
        if (instance == null) {
            synchronized (DocOpenHelper.class) {
                if (instance == null) {
                    instance = new DocOpenHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Hands the pending result to the listener once; without a listener it waits for the next
     * call.
     */
    public void dispatchPending() {
        Callback callback = listener;
        Pair<Integer, Book> result = pendingResult;
        if (callback != null && result != null) {
            pendingResult = null;
            callback.onResult(result.first, result.second);
        }
    }

    public interface Callback {
        void onResult(int result, Book bookArgs);
    }
}

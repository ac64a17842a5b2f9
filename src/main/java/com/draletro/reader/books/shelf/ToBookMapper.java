/*
 * Casts the mapped value to Book and returns it unchanged; null passes through.
 */
package com.draletro.reader.books.shelf;

import app.book.Book;
import androidx.arch.core.util.Function;

public final class ToBookMapper<I, O> implements Function {
    @Override
    public final Object apply(Object obj) {
        return (Book) obj;
    }
}

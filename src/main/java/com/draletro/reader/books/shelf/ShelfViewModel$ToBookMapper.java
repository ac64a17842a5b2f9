package com.draletro.reader.books.shelf;

import app.book.Book;
import app.refs.ResponseTransform;

/**
 * Passes the value through, cast to Book. A null value passes unchanged.
 */
public final class ShelfViewModel$ToBookMapper<I, O> implements ResponseTransform {
    @Override
    public final Object transform(Object obj) {
        return (Book) obj;
    }
}

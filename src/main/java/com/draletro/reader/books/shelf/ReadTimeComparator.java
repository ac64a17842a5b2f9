/*
 * Sorts shelf items most recently read first: the arguments are swapped, so a read time of 200
 * precedes 100.
 */
package com.draletro.reader.books.shelf;

import kotlin.comparisons.ComparisonsKt;
import app.readhistory.ShelfItem;

import java.util.Comparator;

public final class ReadTimeComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        return ComparisonsKt.compareValues(((ShelfItem) t2).getReadTime(), ((ShelfItem) t).getReadTime());
    }
}

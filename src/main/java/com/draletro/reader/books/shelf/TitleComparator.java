/*
 * Orders shelf items by book name, ascending and case-sensitive, so "Zed" precedes "apple"; a null
 * name sorts first.
 */
package com.draletro.reader.books.shelf;

import kotlin.comparisons.ComparisonsKt;
import app.readhistory.ShelfItem;

import java.util.Comparator;

public final class TitleComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        return ComparisonsKt.compareValues(((ShelfItem) t).getBookName(), ((ShelfItem) t2).getBookName());
    }
}

/*
 * Stands in for the add-book tile in the shelf list: every getter returns an empty string, zero or
 * false, so sorting and analytics code can treat it like any other item.
 */
package com.draletro.reader.books.shelf;

import app.readhistory.ShelfItem;

public final class AddBookItem extends ShelfItem {
    @Override
    public long getAddTime() {
        return 0L;
    }

    @Override
    public String getBlockId() {
        return "";
    }

    @Override
    public String getBlockTitle() {
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AddBookItem;
    }

    @Override
    public String getBookName() {
        return "";
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public boolean isFlagged() {
        return false;
    }

    /**
     * Matching by type alone makes the new tile built on each publish the same item as the
     * previous one.
     */
    @Override
    public boolean isSameItem(ShelfItem shelfItem) {
        return shelfItem instanceof AddBookItem;
    }

    @Override
    public String getBookId() {
        return "";
    }

    @Override
    public long getReadTime() {
        return 0L;
    }
}

/*
 * Bookshelf sort orders, each with an integer type code from 0 to 2 read through getType.
 */
package com.draletro.reader.basic.constant;

public enum ShelfSortType {

    BY_ADDED(0),
    BY_READ(1),
    BY_TITLE(2);

    private final int type;

    ShelfSortType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}

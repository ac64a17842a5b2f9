/*
 * Defines integer codes 0 to 7 for push types, numbered the same as OfflinePushAction but without
 * its codes 8 and 9.
 */
package com.draletro.reader.basic.offlinepush.constant;

public enum OfflinePushType {
    NONE(0),
    BOOK_SHELF(1),
    SEARCH(2),
    EXPLORE(3),
    BOOK_DETAIL(4),
    BOOK_READ(5),
    CATE(6),
    HOT_SEARCH(7);

    private final int type;

    OfflinePushType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Codes 1 to 7 map to their constant; 0, 8, 9 and any other value give NONE through the
     * default branch.
     */
    public static OfflinePushType of(int type) {
        switch (type) {
            case 1:
                return BOOK_SHELF;
            case 2:
                return SEARCH;
            case 3:
                return EXPLORE;
            case 4:
                return BOOK_DETAIL;
            case 5:
                return BOOK_READ;
            case 6:
                return CATE;
            case 7:
                return HOT_SEARCH;
            default:
                return NONE;
        }
    }
}

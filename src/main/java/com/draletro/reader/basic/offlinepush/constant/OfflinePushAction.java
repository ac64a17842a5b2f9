/*
 * Maps the integer action codes 0 to 9 to named constants and back.
 */
package com.draletro.reader.basic.offlinepush.constant;

public enum OfflinePushAction {
    NONE(0),
    BOOK_SHELF(1),
    SEARCH(2),
    EXPLORE(3),
    BOOK_DETAIL(4),
    BOOK_READ(5),
    CATE(6),
    HOT_SEARCH(7),
    CREATE(8),
    ME(9);

    private final int type;

    OfflinePushAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * This is the inverse of getType: of(5) gives BOOK_READ, and any code outside 0 to 9, such as
     * 12 or -1, falls into the shared case 0/default branch and gives NONE.
     */
    public static OfflinePushAction of(int type) {
        switch (type) {
            case 0:
            default:
                return NONE;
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
            case 8:
                return CREATE;
            case 9:
                return ME;
        }
    }
}

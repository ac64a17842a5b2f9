/*
 * Lists the kinds of reader page and ties each one to a fixed integer code from 0 to 6, which
 * getType returns.
 */
package com.draletro.reader.read.txt.loader;

public enum PageType {
    NONE(0),
    PAGE_TYPE_COVER(1),
    PAGE_TYPE_CONTENT(2),  //内容
    PAGE_UNAVAILABLE(3),   //章节不可读
    PAGE_END(4),           //书籍完结
    PAGE_ONGOING(5),       //书籍连载中
    PAGE_AD(6);            //广告页

    private final int type;

    PageType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}

package com.draletro.reader.books.lighthouse.read.epub.engine;

/**
 * 页面类型
 */
public enum EPubPageType {

    //无页面 占位用的
    PAGE_TYPE_NONE(-1),
    //内容页
    PAGE_TYPE_CONTENT(0),
    //页面加载中
    PAGE_TYPE_LOADING(2),
    //页面加载失败
    PAGE_TYPE_ERROR(3);

    /**
     * Codes are not contiguous: NONE is -1 and 1 is unused.
     */
    EPubPageType(int value) {

    }
}

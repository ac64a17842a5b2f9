package com.draletro.reader.books.lighthouse.read.engine.view;

/**
 * Page type info.
 * 页面类型信息
 * <p>
 *  PAGE_TYPE_NONE 无
 *  PAGE_TYPE_CONTENT 成功
 *  PAGE_TYPE_LOADING 加载中
 *  PAGE_TYPE_ERROR 加载失败
 */
public enum PageType {
    /**
     * None state.
     * 无
     */
    PAGE_TYPE_NONE(-1),
    /**
     * Success state.
     * 成功
     */
    PAGE_TYPE_CONTENT(0),
    /**
     * Loading state.
     * 加载中
     */
    PAGE_TYPE_LOADING(2),
    /**
     * Error state.
     * 加载失败
     */
    PAGE_TYPE_ERROR(3);

    /**
     * The code is accepted but never stored, so the enum cannot be asked for it. Code 1 is not
     * used.
     */
    PageType(int type) {
    }
}

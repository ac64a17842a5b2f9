package com.draletro.reader.basic.constant;

/**
 * Actions sent to the home screen. There is a single constant.
 */
public enum HomeAction {

    /**
     * Slide to top
     */
    SCROLL_TO_TOP,
}

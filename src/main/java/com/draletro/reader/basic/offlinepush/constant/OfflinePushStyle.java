/*
 * Defines two display styles with integer codes 1 and 2, read through getStyle; there is no
 * reverse lookup.
 */
package com.draletro.reader.basic.offlinepush.constant;

public enum OfflinePushStyle {
    NOTIFICATION(1),
    POPUP_WINDOW(2);

    private final int style;

    OfflinePushStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }
}

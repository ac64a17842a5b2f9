/*
 * Treats a call within 500 ms of the last accepted call as a repeat. A single static timestamp is
 * shared by every caller.
 */
package com.draletro.reader.books.lighthouse.basic.util;

import android.os.SystemClock;

/**
 * 防快速、重复点击
 */
public class DoubleClickUtils {
    public static long lastClickTime;

    public static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime > 500) {
            lastClickTime = time;
            return false;
        }
        return true;
    }
}

/*
 * Each time it runs, shows a short toast of the string resource id captured at construction.
 */
package com.draletro.reader.read.txt;

import com.blankj.utilcode.util.ToastUtils;

public final class ToastRunnable implements Runnable {
    public final int resId;

    public ToastRunnable(int resId) {
        this.resId = resId;
    }

    @Override
    public final void run() {
        int i = this.resId;
        int i2 = RemoveAdDialogFragment.REQUEST_NONE;
        ToastUtils.showShort(i);
    }
}

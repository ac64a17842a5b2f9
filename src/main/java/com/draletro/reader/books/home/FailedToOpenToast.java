/*
 * Shows the failed-to-open message as a short toast when run; the single shared instance can be
 * posted repeatedly.
 */
package com.draletro.reader.books.home;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.R;

public final class FailedToOpenToast implements Runnable {
    public static final FailedToOpenToast instance = new FailedToOpenToast();

    @Override
    public final void run() {
        ToastUtils.showShort(R.string.failed_to_open);
    }
}

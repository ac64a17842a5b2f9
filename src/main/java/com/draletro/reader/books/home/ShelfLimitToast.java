/*
 * Shows the shelf-limit tip as a short toast when run; the single shared instance can be posted
 * repeatedly.
 */
package com.draletro.reader.books.home;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.R;

public final class ShelfLimitToast implements Runnable {
    public static final ShelfLimitToast instance = new ShelfLimitToast();

    @Override
    public final void run() {
        ToastUtils.showShort(R.string.open_doc_trigger_shelf_limit_tips);
    }
}

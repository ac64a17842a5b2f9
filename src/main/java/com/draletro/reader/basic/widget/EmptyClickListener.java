/*
 * Shared no-op click listener; onClick ignores its view, and instance is the shared copy.
 */
package com.draletro.reader.basic.widget;

import android.view.View;

/**
 * 空点击监听
 */
public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener instance = new EmptyClickListener();

    public final void onClick(View view) {
    }
}

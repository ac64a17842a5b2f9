package com.draletro.reader.detail.txt;

import androidx.lifecycle.Observer;

import kotlin.Unit;

// 空观察者：收到数据后不做任何处理
public final class BookDetailObserver implements Observer {
    public static final BookDetailObserver instance = new BookDetailObserver();
    @Override
    public final void onChanged(Object t) {
        // Any non-null value that is not an Unit throws ClassCastException here.
        Unit it = (Unit) t;
    }
}

package com.draletro.reader.books.lighthouse.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public class WeakContextHandler extends Handler {
    public final WeakReference<Context> contextRef;

    public WeakContextHandler(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");

        if (this.contextRef.get() == null) {
            // If the context is null, return.
            return;
        }

        // If the context is not null...
        Context context = this.contextRef.get();

        // Fall back to the default Handler handling.
        super.handleMessage(msg);
    }
}

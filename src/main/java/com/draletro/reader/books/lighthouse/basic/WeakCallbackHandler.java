package com.draletro.reader.books.lighthouse.basic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

@Deprecated
public class WeakCallbackHandler extends Handler {

    public WeakReference<Callback> callbackRef;

    public WeakCallbackHandler(Callback callback) {
        super();
        this.callbackRef = new WeakReference<>(callback);
    }

    public WeakCallbackHandler(Looper looper, Callback callback) {
        super(looper);
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Get the weak reference to the callback.
        Callback callback = this.callbackRef.get();
        // If the callback is not null...
        if (callback != null) {
            // Send the message to the callback.
            callback.handleMessage(msg);
        }
    }
}

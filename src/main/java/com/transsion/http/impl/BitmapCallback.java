// Missing piece of the Transsion http client in the tree (no registry serves the SDK): decodes the response body into a Bitmap.
package com.transsion.http.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BitmapCallback implements IHttpCallback {
    public abstract void onSuccess(int code, Bitmap bitmap);

    public abstract void onFailure(int code, Bitmap bitmap, Throwable e);

    @Override
    public final void onResponse(int code, byte[] body, Throwable error) {
        Bitmap bitmap = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
        if (bitmap != null) {
            onSuccess(code, bitmap);
        } else {
            onFailure(code, null, error != null ? error : new IllegalStateException("not an image, code " + code));
        }
    }
}

// Missing piece of the Transsion http client in the tree (no registry serves the SDK): outcome of a file download.
package com.transsion.http.impl;

import java.io.File;

public abstract class DownloadCallback {
    public abstract void onSuccess(int code, File file);

    public abstract void onFailure(int code, Throwable e);
}

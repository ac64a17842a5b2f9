// Missing piece of the Transsion http client in the tree (no registry serves the SDK): receives the outcome of a request
// (body null and error set on failure), on the main thread.
package com.transsion.http.impl;

public interface IHttpCallback {
    void onResponse(int code, byte[] body, Throwable error);
}

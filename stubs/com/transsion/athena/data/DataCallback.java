// Stand-in for the Transsion Athena SDK (no registry serves it): result of an event database call.
package com.transsion.athena.data;

public interface DataCallback<T> {
    void onData(T data);
}

// Missing piece of the Transsion http client in the tree (no registry serves the SDK): object pool type.
package com.transsion.http.util;

public final class Pools {
    public interface Pool<T> {
        T acquire();

        boolean release(T instance);
    }
}

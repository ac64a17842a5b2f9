// Missing piece of the Transsion http client in the tree (no registry serves the SDK): a synchronized pool of at most `size`
// idle objects that creates new ones through its factory when empty.
package com.transsion.http.util;

import com.transsion.http.cache.Verifier;

import java.util.ArrayDeque;

public final class FactoryPools {
    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        Verifier getVerifier();
    }

    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        return new Pools.Pool<T>() {
            private final ArrayDeque<T> idle = new ArrayDeque<>(size);

            @Override
            public synchronized T acquire() {
                T item = idle.poll();
                if (item == null) {
                    item = factory.create();
                }
                item.getVerifier().setVerified(false);
                return item;
            }

            @Override
            public synchronized boolean release(T instance) {
                instance.getVerifier().setVerified(true);
                if (idle.size() >= size) {
                    return false;
                }
                idle.push(instance);
                return true;
            }
        };
    }
}

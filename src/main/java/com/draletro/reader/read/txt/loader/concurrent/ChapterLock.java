/*
 * A reentrant lock that counts lock calls not yet matched by an unlock, summed over all threads,
 * so isIdle reports true only when that count is zero.
 */
package com.draletro.reader.read.txt.loader.concurrent;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class ChapterLock extends ReentrantLock {

    private final AtomicInteger heldCount = new AtomicInteger(0);

    public final boolean isIdle() {
        return heldCount.get() == 0;
    }

    @Override
    public void lock() {
        super.lock();
        // The count goes up only after the lock is actually acquired.
        heldCount.addAndGet(1);
    }

    @Override
    public void unlock() {
        super.unlock();
        heldCount.decrementAndGet();
    }

}

/*
 * Keeps one ChapterLock per string key in a map, guarded by synchronizing on the map itself. lock2
 * finds or creates the key's lock under that monitor and blocks on the lock outside it, so waiting
 * on one key does not hold up the others. unlock releases the lock only when isHeldByCurrentThread
 * is true, and removes the entry once isIdle reports true.
 */
package app.reader.chapterlock;

import com.draletro.reader.read.txt.loader.concurrent.ChapterLock;

import java.util.HashMap;

public final class ChapterLockManager {
    public final HashMap<String, ChapterLock> locks = new HashMap<>();

    public final void lock2(String str) {
        ChapterLock lock;
        synchronized (this.locks) {
            lock = (ChapterLock) this.locks.get(str);
            if (lock == null) {
                lock = new ChapterLock();
                this.locks.put(str, lock);
            }
        }
        lock.lock();
    }

    public final void unlock(String str) {
        synchronized (this.locks) {
            ChapterLock lock = (ChapterLock) this.locks.get(str);
            if (lock != null) {
                if (lock.isHeldByCurrentThread()) {
                    lock.unlock();
                }
                if (lock.isIdle()) {
                    this.locks.remove(str);
                }
            }
        }
    }
}

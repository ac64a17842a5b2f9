package app.core;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wakes every thread waiting on a condition, taking the condition's lock for the call.
 */
public final class ConditionUtil {

    private ConditionUtil() {
    }

    public static void signalAll(Condition condition, ReentrantLock lock) {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}

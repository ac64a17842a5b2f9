/*
 * Hands out increasing int IDs, starting at 1, atomically across threads.
 */
package app.push2;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    public static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }
}

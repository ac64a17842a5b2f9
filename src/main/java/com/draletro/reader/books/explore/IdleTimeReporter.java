package com.draletro.reader.books.explore;

import android.os.MessageQueue;
import android.os.SystemClock;

/**
 * Idle handler queued after each explore response; it runs once, on the first idle pass of the
 * queue.
 */
public final class IdleTimeReporter implements MessageQueue.IdleHandler {

    // Returning false removes this handler after the first idle pass.
    @Override
    public final boolean queueIdle() {
        int state = ExploreFragment.STATE;
        SystemClock.elapsedRealtime();
        return false;
    }

    public IdleTimeReporter(long startTime) {}
}

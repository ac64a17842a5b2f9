/*
 * SyncStatus marker posted when a shelf sync starts; the elapsedRealtime result is discarded.
 */
package app.repository;

import android.os.SystemClock;

public final class LoadingState implements SyncStatus {
    public LoadingState() {
        SystemClock.elapsedRealtime();
    }
}

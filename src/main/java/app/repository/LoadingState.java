package app.repository;

import android.os.SystemClock;

/**
 * Carries no data, so every instance is interchangeable.
 */
public final class LoadingState implements ResultState {
    public LoadingState() {
        SystemClock.elapsedRealtime();
    }
}

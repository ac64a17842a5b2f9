/*
 * SyncStatus holding the value of a finished step; SyncRunnable goes on to the fetch only on this
 * type.
 */
package app.repository;

public final class SuccessState<T> implements SyncStatus {
    public final T value;

    public SuccessState(T value) {
        this.value = value;
    }
}

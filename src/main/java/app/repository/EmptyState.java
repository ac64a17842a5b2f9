/*
 * Stateless SyncStatus marker, shared through its single INSTANCE.
 */
package app.repository;

public final class EmptyState implements SyncStatus {
    public static final EmptyState INSTANCE = new EmptyState();
}

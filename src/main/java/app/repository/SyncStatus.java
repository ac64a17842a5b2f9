package app.repository;

/**
 * The outcome of a load or sync: LoadingState, SuccessState, ErrorState or EmptyState.
 */
public interface SyncStatus {
}

/*
 * Reschedules upload work for a backend context with the attempt number raised by one, as work run
 * through SyncGuard.
 */
package app.scheduler;

import sync.SyncGuard;
import transport.BackendContext;

public final class RetryCallback implements SyncGuard.GuardedWork {
    public final UploadCoordinator owner;
    public final BackendContext session;
    public final int attemptCount;

    @Override
    public final Object execute() {
        UploadCoordinator coordinator = owner;
        BackendContext context = session;
        int attempts = attemptCount;
        // With attemptCount 2, this schedules attempt 3.
        coordinator.workScheduler.schedule(context, attempts + 1);
        return null;
    }

    public RetryCallback(UploadCoordinator coordinator, BackendContext session, int attemptCount) {
        this.owner = coordinator;
        this.session = session;
        this.attemptCount = attemptCount;
    }
}

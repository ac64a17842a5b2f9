/*
 * Handles a backend response after a batch is sent, as work run through SyncGuard, updating the
 * pending event store and deciding whether to schedule the next upload.
 */
package app.scheduler;

import com.google.android.datatransport.runtime.backends.BackendResponse;

import persistence.PendingEventStore;
import sync.SyncGuard;
import transport.BackendContext;

import java.util.Objects;

public final class SendCallback implements SyncGuard.GuardedWork {
    public final UploadCoordinator owner;
    public final BackendResponse response;
    public final Iterable batches;
    public final BackendContext session;
    public final int attemptCount;

    @Override
    public final Object execute() {
        UploadCoordinator coordinator = owner;
        BackendResponse backendResponse = response;
        Iterable iterable = batches;
        BackendContext context = session;
        int attemptCount1 = attemptCount;
        Objects.requireNonNull(coordinator);
        // A TRANSIENT_ERROR records failure for the batches and retries with the attempt number
        // plus one; any other status records success.
        if (backendResponse.c() == BackendResponse.Status.TRANSIENT_ERROR) {
            coordinator.eventStore.recordFailure(iterable);
            coordinator.workScheduler.schedule(context, attemptCount1 + 1);
        } else {
            coordinator.eventStore.recordSuccess(iterable);
            if (backendResponse.c() == BackendResponse.Status.OK) {
                PendingEventStore store = coordinator.eventStore;
                long now = coordinator.clock.getTime();
                // Stores the current time plus backendResponse.b(): a time of 1000 and a b() of
                // 500 store 1500.
                store.recordNextCallTime(context, now + backendResponse.b());
            }
            if (coordinator.eventStore.hasPendingEventsFor(context)) {
                // Further events still waiting for this context schedule a new run with the
                // attempt counter starting again at 1.
                coordinator.workScheduler.schedule(context, 1, true);
            }
        }
        return null;
    }

    public SendCallback(UploadCoordinator coordinator, BackendResponse backendResponse, Iterable iterable, BackendContext session, int attemptCount) {
        this.owner = coordinator;
        this.response = backendResponse;
        this.batches = iterable;
        this.session = session;
        this.attemptCount = attemptCount;
    }
}

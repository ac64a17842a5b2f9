package coroutine;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationUtils {

    /**
     * A cancellable continuation over the argument, made the way suspendCancellableCoroutine makes
     * it. Parking and reclaiming a continuation on a dispatched continuation is internal to
     * kotlinx-coroutines, so a new one is returned each time.
     */
    public static final <T> CancellableContinuationImpl<T> acquireReusableContinuation(Continuation<? super T> continuation) {
        CancellableContinuationImpl<T> c0 = new CancellableContinuationImpl<>(continuation, 1);
        c0.initCancellability();
        return c0;
    }

    public static final void installCancelHandler(CancellableContinuation<?> installCancelHandler, Function1<? super Throwable, Unit> handler) {
        installCancelHandler.invokeOnCancellation(handler);
    }
}

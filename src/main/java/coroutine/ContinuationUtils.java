package coroutine;

import kotlin.coroutines.c_2;

import kotlinx.coroutines.b_2;
import kotlinx.coroutines.h_2;
import kotlinx.coroutines.internal.f_2;
import kotlinx.coroutines.internal.g_2;
import kotlinx.coroutines.m0_2;
import kotlinx.coroutines.n0_2;
import kotlinx.coroutines.t_2;

public final class ContinuationUtils {

    /**
     * Reuses the continuation parked on the argument when one can be claimed and reset. Otherwise
     * it returns a new one.
     */
    public static final  <T> h_2<T> acquireReusableContinuation(c_2<? super T> continuation) {
        if (continuation instanceof f_2) {
            h_2<T> c0 = null;
            // Claim the continuation cached on the dispatched continuation, if any
            while (true) {
                Object obj = ((f_2) continuation)._reusableCancellableContinuation;
                if (obj == null) {
                    ((f_2) continuation)._reusableCancellableContinuation = g_2.b_4;
                    break;
                } else {
                    // Any non-null value that is not an h_2 ends in IllegalStateException.
                    if (!(obj instanceof h_2)) {
                        throw new IllegalStateException(com.bumptech.glide.module.a_2.a("Inconsistent state ", obj).toString());
                    }
                    // A failed compareAndSet means the slot changed after it was read, so the loop
                    // reads it again instead of taking a stale value.
                    if (f_2.z.compareAndSet((f_2) continuation, obj, g_2.b_4)) {
                        c0 = (h_2)obj;
                        break;
                    }
                }
            }

            if (c0 != null) {
                Object state = c0._state;
                boolean isCompleted = false;
                // Reset the claimed continuation unless it was cancelled
                if (state instanceof t_2 && ((t_2) state).d != null) {
                    // A claimed continuation in this state is not returned, and execution falls
                    // through to a new instance.
                    c0.m();
                } else {
                    c0._decision = 0;
                    c0._state = b_2.r;
                    isCompleted = true;
                }
                if (isCompleted) {
                    return c0;
                }
            }
        }

        return new h_2(continuation, 2);
    }

    public static final void installCancelHandler(kotlinx.coroutines.g_2<?> installCancelHandler, m0_2 handler) {
        installCancelHandler.x(new n0_2(handler));
    }
}

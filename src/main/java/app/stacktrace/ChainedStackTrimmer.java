package app.stacktrace;

import com.google.android.gms.internal.ads.d6_2;

/**
 * Applies multiple stack trimming algorithms in sequence to reduce stack trace size.
 */
public class ChainedStackTrimmer implements StackTrimmer {
    
    /**
     * Traces of 1024 elements or fewer are returned as the same array, untouched.
     */
    private static final int MAX_TRACE_LENGTH = 1024;
    public final StackTrimmer[] trimmers;
    public final d6_2 fallback;

    /**
     * Creates a new ChainedStackTrimmer with the specified trimmers
     * @param fallbackSize the size setting passed to the fallback trimmer
     * @param trimmers the trimmers to apply in sequence
     */
    public ChainedStackTrimmer(final int fallbackSize, final StackTrimmer... trimmers) {
        this.trimmers = trimmers;
        this.fallback = new d6_2(fallbackSize, 9);
    }

    @Override
    public StackTraceElement[] trim(final StackTraceElement[] stackArray) {
        // Fast path: no trimming needed
        if (stackArray.length <= MAX_TRACE_LENGTH) {
            return stackArray;
        }

        // Apply each trimmer in sequence until we're under the limit
        StackTraceElement[] result = stackArray;
        
        // Trimmers run in array order and stop at the first result within the limit; later ones
        // never run.
        for (StackTrimmer trimmer : trimmers) {
            if (result.length <= MAX_TRACE_LENGTH) {
                break; // Already small enough
            }
            // Each trimmer works on the original trace
            result = trimmer.trim(stackArray);
        }

        // Last resort: apply the fallback trimmer
        if (result.length > MAX_TRACE_LENGTH) {
            // Reached when every trimmer left more than 1024 elements, or when no trimmers were
            // given.
            result = fallback.b(result);
        }

        return result;
    }
}

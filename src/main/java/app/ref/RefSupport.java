package app.ref;

/**
 * Checks a coroutine step's result before a ref is made: a failed result rethrows its exception.
 */
public final class RefSupport {
    private RefSupport() {
    }

    public static void prepare(Object value) {
        kotlin.ResultKt.throwOnFailure(value);
    }
}

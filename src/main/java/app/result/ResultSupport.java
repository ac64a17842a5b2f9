package app.result;

/**
 * Checks a coroutine step's result: a failed result rethrows its exception.
 */
public final class ResultSupport {
    private ResultSupport() {
    }

    public static void checkResult(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}

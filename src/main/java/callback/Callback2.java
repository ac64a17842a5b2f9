package callback;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument action (for the given reviews' menu: position and review). It is a Kotlin function
 * type, so a lambda can be passed as one and it is called with invoke.
 */
public interface Callback2<P1, P2, R> extends Function2<P1, P2, R> {
}

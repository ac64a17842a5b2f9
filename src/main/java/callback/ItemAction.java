package callback;

import kotlin.jvm.functions.Function3;

/**
 * A row action of the reader's outline lists: called with the row view, its position and its item.
 * It is a Kotlin function type, so a lambda can be passed as one and it is called with invoke.
 */
public interface ItemAction<V, P, T, R> extends Function3<V, P, T, R> {
}

package app.dispatch;

import inject.ProvidedInstance;

/**
 * The value a binder holds before anything has been provided.
 */
public final class BinderState {
    public static final ProvidedInstance UNSET = new ProvidedInstance() {
    };
}

package app.dispatch;

import inject.DeferredInstance;
import inject.ProvidedInstance;

/**
 * Binds a value that is provided once to the listener waiting for it (see DispatchRunnable kind 0).
 */
public class ThirdBookDetailBinder {
    public DeferredInstance.ProviderListener pendingListener;
    public ProvidedInstance provided = BinderState.UNSET;
}

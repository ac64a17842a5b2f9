/*
 * Supplies one of two values held by a shared PerfDependencies through get(), with the index fixed
 * at construction choosing which one: index 0 yields the module's app field, and any other index
 * yields its eventProvider field. A null value is not caught when the provider is built; get()
 * throws NullPointerException instead.
 */
package app.perf.wiring;

import java.util.Objects;

import components.ComponentProvider;
import inject.InstanceProvider;
import remoteconfig.RemoteConfigComponent;

public final class FirebaseAppProvider implements InstanceProvider {
    public final int index;
    public final PerfDependencies module;

    public FirebaseAppProvider(PerfDependencies module, int index) {
        this.index = index;
        // Both branches store the same module, so the index only changes what get() returns.
        switch (this.index) {
            case 0:
                this.module = module;
                return;
            default:
                this.module = module;
                return;
        }
    }

    @Override
    public Object get() {
        switch (this.index) {
            case 0: {
                com.google.firebase.a_2 app = this.module.app;
                Objects.requireNonNull(app, "Cannot return null from a non-@Nullable @Provides method");
                return app;
            }
            default: {
                ComponentProvider<RemoteConfigComponent> eventProvider = this.module.eventProvider;
                Objects.requireNonNull(eventProvider, "Cannot return null from a non-@Nullable @Provides method");
                return eventProvider;
            }
        }
    }
}

/*
 * Returns one of two objects from get(), selected by the index fixed at construction. Index 0
 * gives the module's configResolver field, and any other index gives
 * RemoteConfigManager.getInstance(). A null result in either case throws NullPointerException when
 * get() is called.
 */
package app.perf.wiring;

import app.tasks2.ConfigResolver;

import com.google.firebase.perf.config.RemoteConfigManager;

import java.util.Objects;

import inject.InstanceProvider;

public final class RemoteConfigProvider implements InstanceProvider {
    public final int index;
    public final PerfDependencies module;

    public RemoteConfigProvider(PerfDependencies module, int index) {
        this.index = index;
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
                ConfigResolver configResolver = this.module.configResolver;
                Objects.requireNonNull(configResolver, "Cannot return null from a non-@Nullable @Provides method");
                return configResolver;
            }
            default: {
                // The value comes from a static accessor, yet a null module still makes this
                // branch throw, as it would in the other branch.
                Objects.requireNonNull(this.module);
                RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
                Objects.requireNonNull(remoteConfigManager, "Cannot return null from a non-@Nullable @Provides method");
                return remoteConfigManager;
            }
        }
    }
}

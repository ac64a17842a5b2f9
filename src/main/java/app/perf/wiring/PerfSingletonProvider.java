/*
 * Returns one of three objects from get(), chosen by the index given at construction. Index 0
 * gives the result of the static a_2.e() call from the perf config package, index 1 gives
 * GaugeManager.getInstance(), and any other index, for example 2, gives the module's
 * remoteConfigProvider field. Only that last case reads the module; the first two come from static
 * accessors, and every result is checked for null before it is returned.
 */
package app.perf.wiring;

import com.google.firebase.perf.session.gauges.GaugeManager;

import java.util.Objects;

import components.ComponentProvider;
import inject.InstanceProvider;
import transport.TransportFactory;

public final class PerfSingletonProvider implements InstanceProvider {
    public final int index;
    public final PerfDependencies module;

    public PerfSingletonProvider(PerfDependencies module, int index) {
        this.index = index;
        switch (this.index) {
            case 0:
                this.module = module;
                return;
            case 1:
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
                // The module is not read in this case, but the check makes a null module throw
                // NullPointerException here, as it would in the default case.
                Objects.requireNonNull(this.module);
                com.google.firebase.perf.config.a_2 configResolver = com.google.firebase.perf.config.a_2.e();
                Objects.requireNonNull(configResolver, "Cannot return null from a non-@Nullable @Provides method");
                return configResolver;
            }
            case 1: {
                Objects.requireNonNull(this.module);
                GaugeManager gaugeManager = GaugeManager.getInstance();
                Objects.requireNonNull(gaugeManager, "Cannot return null from a non-@Nullable @Provides method");
                return gaugeManager;
            }
            default: {
                ComponentProvider<TransportFactory> remoteConfigProvider = this.module.remoteConfigProvider;
                Objects.requireNonNull(remoteConfigProvider, "Cannot return null from a non-@Nullable @Provides method");
                return remoteConfigProvider;
            }
        }
    }
}

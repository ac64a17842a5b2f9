/*
 * Holds the four values that FirebaseAppProvider, PerfSingletonProvider and RemoteConfigProvider
 * return, each set once in the constructor. Nothing here rejects null; the providers check each
 * value when their get() is called.
 */
package app.perf.wiring;

import app.tasks2.ConfigResolver;
import components.ComponentProvider;
import remoteconfig.RemoteConfigComponent;
import transport.TransportFactory;

public class PerfDependencies {

    public final com.google.firebase.a_2 app;
    public final ConfigResolver configResolver;
    public final ComponentProvider<RemoteConfigComponent> eventProvider;
    public final ComponentProvider<TransportFactory> remoteConfigProvider;

    public PerfDependencies(com.google.firebase.a_2 app, ConfigResolver configResolver, ComponentProvider<RemoteConfigComponent> eventProvider, ComponentProvider<TransportFactory> remoteConfigProvider) {
        this.app = app;
        this.configResolver = configResolver;
        this.eventProvider = eventProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }
}

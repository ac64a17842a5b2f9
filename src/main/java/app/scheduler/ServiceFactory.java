/*
 * Builds one of two service objects on demand from seven injected providers. The kind passed to
 * the constructor decides which: 0 yields a Chapter2 built from a context, backend registry, event
 * store, EPubReaderController, executor, SyncGuard and clock, and every other value yields a
 * PerformanceMonitor. Each get() call reads all seven providers once, in field order, and returns
 * a new instance, so any caching rests with the providers.
 */
package app.scheduler;

import android.content.Context;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.gauges.GaugeManager;

import app.components.ComponentProvider;
import app.inject.Provider;
import app.installations.InstallationsApi;
import app.perf.PerformanceMonitor;
import app.registry.BackendRegistry;
import app.sync.SyncGuard;
import app.time.Clock;
import app.ui.callbacks.EventStore;

import java.util.concurrent.Executor;

/**
 * Implemented as a raw Provider, so get() returns Object and callers must cast the result to
 * Chapter2 or PerformanceMonitor according to kind.
 */
public final class ServiceFactory implements Provider {
    // Selects which object get() builds from the shared provider fields.
    public final int kind;

    /**
     * The generic types on these fields fit only kind 0. The other kind reads the same fields and
     * casts their results to different types, so the providers passed in must fit the kind in use.
     */
    public final Provider<Context> contextProvider;

    public final Provider<BackendRegistry> storeProvider;

    public final Provider<EventStore> transportProvider;

    public final Provider<EPubReaderController> settingsProvider;

    public final Provider<Executor> executorProvider;

    public final Provider<SyncGuard> dispatcherProvider;

    public final Provider<Clock> gaugeProvider;

    public ServiceFactory(
            final Provider contextProvider,
            final Provider storeProvider,
            final Provider transportProvider,
            final Provider settingsProvider,
            final Provider executorProvider,
            final Provider dispatcherProvider,
            final Provider gaugeProvider,
            final int kind
    ) {
        this.kind = kind;
        if (kind != 1) {
            this.contextProvider = contextProvider;
            this.storeProvider = storeProvider;
            this.transportProvider = transportProvider;
            this.settingsProvider = settingsProvider;
            this.executorProvider = executorProvider;
            this.dispatcherProvider = dispatcherProvider;
            this.gaugeProvider = gaugeProvider;
            return;
        }
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.transportProvider = transportProvider;
        this.settingsProvider = settingsProvider;
        this.executorProvider = executorProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.gaugeProvider = gaugeProvider;
    }

    @Override
    public final Object get() {
        // Example: kind 0 returns a new Chapter2, while kind 1, or any other number, falls to
        // default and returns a PerformanceMonitor. A provider that returns the wrong type throws
        // ClassCastException here rather than at construction.
        switch (this.kind) {
            default: {
                // In this branch the field names don't describe what is read: storeProvider and
                // settingsProvider both supply a ComponentProvider, executorProvider the
                // RemoteConfigManager, and gaugeProvider the GaugeManager.
                final com.google.firebase.a_2 app = (com.google.firebase.a_2) this.contextProvider.get();
                final ComponentProvider componentProvider = (ComponentProvider) this.storeProvider.get();
                final InstallationsApi installationsApi = (InstallationsApi) this.transportProvider.get();
                final ComponentProvider secondComponentProvider = (ComponentProvider) this.settingsProvider.get();
                final RemoteConfigManager remoteConfigManager = (RemoteConfigManager) this.executorProvider.get();
                final com.google.firebase.perf.config.a_2 config = (com.google.firebase.perf.config.a_2) this.dispatcherProvider.get();
                final GaugeManager gaugeManager = (GaugeManager) this.gaugeProvider.get();
                return new PerformanceMonitor(app, componentProvider, installationsApi, secondComponentProvider, remoteConfigManager, config, gaugeManager);
            }
            case 0: {
                final Context context2 = (Context) this.contextProvider.get();
                final BackendRegistry registry = (BackendRegistry) this.storeProvider.get();
                final EventStore eventStore = (EventStore) this.transportProvider.get();
                final EPubReaderController eReaderLifecycleObserver2 = (EPubReaderController) this.settingsProvider.get();
                final Executor executor2 = (Executor) this.executorProvider.get();
                final SyncGuard guard = (SyncGuard) this.dispatcherProvider.get();
                final Clock clock = (Clock) this.gaugeProvider.get();
                return new Chapter2(context2, registry, eventStore, eReaderLifecycleObserver2, executor2, guard, clock);
            }
        }
    }
}

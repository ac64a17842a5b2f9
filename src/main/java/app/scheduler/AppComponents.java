/*
 * Holds an executor, a callback store, a download listener and a data source as final fields. Kind
 * 0 of ActionRunnable reads dataSource and hands the whole holder to a CallbackAdapter.
 */
package app.scheduler;

import java.util.concurrent.Executor;

import app.callbacks.CallbackStore;
import app.datasource.DataSource;

public class AppComponents {
    public final Executor executor;
    public final CallbackStore store;
    public final DownloadListener2 listener;
    public final DataSource dataSource;

    public AppComponents(Executor executor, CallbackStore store, DownloadListener2 listener, DataSource dataSource) {
        this.executor = executor;
        this.store = store;
        this.listener = listener;
        this.dataSource = dataSource;
    }
}

package app.datasource;

import app.scheduler.CallbackAdapter;

/**
 * Runs work against the data source (ActionRunnable kind 0 hands it its CallbackAdapter).
 */
public interface DataSource {
    void execute(CallbackAdapter work);
}

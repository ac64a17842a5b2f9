package app.logging;

import android.util.Log;

/**
 * The event itself is ignored; only the debug log level is queried.
 */
public class CrashlyticsLogListener implements LogListener {
    @Override
    public void onEvent(LogEvent logEvent) {
        // The result of this check is not used.
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
    }
}

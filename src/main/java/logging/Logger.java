package logging;

import android.text.TextUtils;
import android.util.Log;

/**
 * Writes a tagged message, with an optional throwable, to the Android log. reporter carries the
 * reported events; an empty tag falls back to the logger's own name.
 */
public final class Logger {
    public static final Logger reporter = new Logger("Reporter");

    public final String name;

    public Logger(String name) {
        this.name = name;
    }

    public void log(String tag, String message, Throwable throwable) {
        Log.d(TextUtils.isEmpty(tag) ? name : tag, message, throwable);
    }

    /**
     * Logs through the given settings; mask and marker are the unused default-argument slots of
     * the callers.
     */
    public static void log(LogSettings settings, String tag, String message, Throwable throwable, int mask, Object marker) {
        settings.log(tag, message, throwable);
    }
}

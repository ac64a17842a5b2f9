package logging;

import android.util.Log;

/**
 * Tagged log lines of a module.
 */
public final class KLog {

    /** Writes message under tag, prefixed with the module name. */
    public static void wx(String tag, String module, String message) {
        Log.i(tag, "[" + module + "] " + message);
    }
}

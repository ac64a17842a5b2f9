package logging;

import android.util.Log;

import com.transsion.core.log.ObjectLogUtils;

/**
 * Logs an exception with its stack trace after the given message start.
 */
public final class ExceptionLogHelper {
    public static void logException(Exception e, StringBuilder message, ObjectLogUtils logger) {
        logger.e(message.append(Log.getStackTraceString(e)).toString());
    }
}

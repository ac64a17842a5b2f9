/*
 * Base type for offline push tasks: subclasses implement execute() and use the stored Android
 * context, and a shared helper compares calendar days.
 */
package offlinepush;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

public abstract class BaseOfflinePush {
    public Context context;

    public BaseOfflinePush(Context context) {
        this.context = context;
    }

    public abstract void execute();

    /**
     * Both times are cut to local midnight, so any earlier calendar day counts: at 00:01 today a
     * timestamp of 23:59 yesterday gives true, while earlier today or a future time gives false.
     */
    public boolean isOneDayElapsed(long timestamp) {
        Calendar currentDay = Calendar.getInstance(Locale.getDefault());
        currentDay.set(Calendar.HOUR_OF_DAY, 0);
        currentDay.set(Calendar.MINUTE, 0);
        currentDay.set(Calendar.SECOND, 0);
        currentDay.set(Calendar.MILLISECOND, 0);

        Calendar targetDay = Calendar.getInstance(Locale.getDefault());
        targetDay.setTimeInMillis(timestamp);
        targetDay.set(Calendar.HOUR_OF_DAY, 0);
        targetDay.set(Calendar.MINUTE, 0);
        targetDay.set(Calendar.SECOND, 0);
        targetDay.set(Calendar.MILLISECOND, 0);

        return currentDay.getTimeInMillis() > targetDay.getTimeInMillis();
    }
}

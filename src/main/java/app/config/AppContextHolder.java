/*
 * Static holders for an application Context and a start time; nothing shown here assigns them.
 */
package app.config;

import android.content.Context;

public class AppContextHolder {

    public static Context appContext;

    public static long startTime;

}

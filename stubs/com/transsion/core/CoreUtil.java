// Stand-in for the Transsion core SDK's CoreUtil (no registry serves it): holds the application
// context for the other com.transsion.* pieces. Called members only.
package com.transsion.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class CoreUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("CoreUtil.init was not called");
        }
        return context;
    }

    public static boolean isDebug() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

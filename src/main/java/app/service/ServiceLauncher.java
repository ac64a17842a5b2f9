package app.service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the keep-alive services by intent.
 */
public final class ServiceLauncher {

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }
}

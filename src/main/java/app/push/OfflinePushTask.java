/*
 * Schedules the hourly offline push worker through WorkManager when run, handing it the given uuid
 * as input data. Cancelling first and then enqueuing under the same unique name with REPLACE
 * leaves one periodic request in place. If WorkManager is not initialised in the current process,
 * the IllegalStateException is recorded to Crashlytics with the process name instead of
 * propagating.
 */
package app.push;

import android.app.Application;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.draletro.reader.basic.offlinepush.OfflinePushWorker;

import java.util.concurrent.TimeUnit;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class OfflinePushTask implements Runnable {
    public final Application application;
    public final String workUuid;

    public OfflinePushTask(Application baseContext, String workUuid) {
        this.application = baseContext;
        this.workUuid = workUuid;
    }

    @Override
    public void run() {
        try {
            // Drop any previously scheduled push work before scheduling it again.
            WorkManager.getInstance(application).cancelUniqueWork("offline_push_worker");
            // The period is one hour with no initial delay, so the first run is due at once; the
            // worker gets the uuid under the key "uuid".
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(OfflinePushWorker.class,
                    1, TimeUnit.HOURS).setInitialDelay(0, TimeUnit.HOURS)
                    .setInputData(new Data.Builder().putString("uuid", workUuid).build()).build();
            WorkManager.getInstance(application).enqueueUniquePeriodicWork("offline_push_worker",
                    ExistingPeriodicWorkPolicy.REPLACE, request);
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Work manager not init. process name: "
                    + com.blankj.utilcode.util.ProcessUtils.getCurrentProcessName()));
        }
    }
}

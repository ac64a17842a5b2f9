/*
 * Registers a persisted job for the keep-alive job service and picks its trigger from the job id.
 * Each of four ids maps below to a timing and a device condition. The request is built and handed
 * to the system scheduler, and any failure is only logged.
 */
package app.keepalive2;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.draletro.reader.books.keepalive.daemon.sdk.core.service.KLJobService;

public class JobSchedulerHelper {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static final void scheduleJob(Context context, int jobId) {
        if (context == null) return;
        JobScheduler jobScheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) return;
        JobInfo.Builder builder =
                new JobInfo.Builder(jobId, new ComponentName(context, KLJobService.class));
        // 1234 repeats every periodMillis. The other three wait at least flexMillis and then need,
        // in order, charging, an idle device or an unmetered network. Any other id gets no
        // constraint, and the build() inside the try may then be rejected and only logged.
        switch (jobId) {
            case 1234:
                builder.setPeriodic(KLJobService.periodMillis);
                break;
            case 4569:
                builder.setMinimumLatency(KLJobService.flexMillis);
                builder.setRequiresCharging(true);
                break;
            case 8983:
                builder.setMinimumLatency(KLJobService.flexMillis);
                builder.setRequiresDeviceIdle(true);
                break;
            case 9992:
                builder.setMinimumLatency(KLJobService.flexMillis);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                break;
        }
        builder.setPersisted(true);
        try {
            jobScheduler.schedule(builder.build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}

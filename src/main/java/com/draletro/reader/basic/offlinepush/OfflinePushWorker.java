/*
 * Runs five offline-push handlers in a fixed order as a WorkManager job, but only when the uuid in
 * the job's input data matches the process-wide currentUuid. If the uuids differ, or the worker
 * has been stopped, the job does nothing and still reports success.
 */
package com.draletro.reader.basic.offlinepush;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import offlinepush.BaseOfflinePush;
import offlinepush.BookUpdateTask;
import offlinepush.ConfigUpdateTask;
import offlinepush.NotificationServiceTask;
import offlinepush.OfflinePushTask;
import offlinepush.PushRulesTask;

public class OfflinePushWorker extends Worker {
    /**
     * This field is static, so every worker instance in the process shares it, and doWork compares
     * it with each worker's own uuid.
     */
    public static String currentUuid;
    public final List<BaseOfflinePush> handlers = new ArrayList<>();
    public final String uuid;

    public OfflinePushWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // doWork calls execute on the handlers in this insertion order.
        handlers.add(new ConfigUpdateTask(context));
        handlers.add(new BookUpdateTask(context));
        handlers.add(new PushRulesTask(context));
        handlers.add(new OfflinePushTask(context));
        handlers.add(new NotificationServiceTask(context));
        // This is null when the input data has no "uuid" key, and then doWork never runs the
        // handlers.
        uuid = getInputData().getString("uuid");
    }


    @Override
    public ListenableWorker.Result doWork() {
        Objects.toString(getId());
        // only the worker started with the current uuid runs the handlers
        if (currentUuid == null || !currentUuid.equals(uuid)) {
            Objects.toString(getId());
        } else {
            if (isStopped()) {
                Objects.toString(getId());
            } else {
                for (BaseOfflinePush handler : handlers) {
                    handler.execute();
                }
            }
        }
        // Success is returned even when the handlers were skipped.
        return new ListenableWorker.Result.Success();
    }
}

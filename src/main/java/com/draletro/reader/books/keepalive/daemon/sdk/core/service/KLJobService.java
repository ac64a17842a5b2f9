package com.draletro.reader.books.keepalive.daemon.sdk.core.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.keepalive2.JobSchedulerHelper;

/**
 * Keep-alive job: being started is what wakes the app's process. The periodic job (1234) repeats
 * by itself; the one-shot jobs (charging, idle, unmetered network) schedule themselves again.
 */
public class KLJobService extends JobService {
    public static final long periodMillis = 15 * 60 * 1000L;
    public static final long flexMillis = 5 * 60 * 1000L;

    @Override
    public boolean onStartJob(JobParameters params) {
        if (params.getJobId() != 1234) {
            JobSchedulerHelper.scheduleJob(getApplicationContext(), params.getJobId());
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

package com.draletro.reader.daemon;

import android.app.Application;

import com.draletro.reader.books.lighthouse.basic.BaseInit;

import app.keepalive2.JobSchedulerHelper;
import app.push.AppInitTask;
import app.push.PushRegistry;

/**
 * The keep-alive start-up: the KLJobService jobs and the book notification bar.
 */
public class AppInit implements BaseInit {

    @Override
    public boolean onHighPriorityInit(Application application) {
        // The periodic job and the ones that wait for charging, idle and an unmetered network.
        JobSchedulerHelper.scheduleJob(application, 1234);
        JobSchedulerHelper.scheduleJob(application, 4569);
        JobSchedulerHelper.scheduleJob(application, 8983);
        JobSchedulerHelper.scheduleJob(application, 9992);
        PushRegistry.executor.execute(new AppInitTask());
        return false;
    }

    @Override
    public boolean onOtherProcessInitBefore(Application application) {
        return false;
    }

    @Override
    public boolean onOtherProcessInit(Application application) {
        return false;
    }

    @Override
    public boolean onLowPriorityInit(Application application) {
        return false;
    }
}

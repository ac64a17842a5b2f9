package com.draletro.reader.books;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppsFlyerLib;
import com.draletro.reader.basic.app.ProcessLifecycleOwner;
import com.draletro.reader.books.lighthouse.basic.AppsFlyerListener;
import com.draletro.reader.books.lighthouse.basic.BaseInit;
import com.draletro.reader.books.lighthouse.basic.InstallReferrerListener;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.ReferrerState;

import app.executor.ExecutorHolder;
import app.scheduler.ActionRunnable;
import app.task.DispatchTask;
import app.tasks2.TaskRunnable;

/**
 * The app's own start-up: page routing, activity tracking, the three start-up tasks whose third
 * end marks the app ready, and the install attribution.
 */
public class AppInit implements BaseInit {

    @Override
    public boolean onHighPriorityInit(Application application) {
        LightHouseApp app = (LightHouseApp) application;
        ARouter.init(app);
        app.registerActivityLifecycleCallbacks(ProcessLifecycleOwner.INSTANCE);
        // Device id, legacy storage migration, and advertising id with shelf sync and the offline
        // push worker: each adds one to initCount, and the third posts isForeground.
        ExecutorHolder.executor.execute(new DispatchTask(app));
        ExecutorHolder.executor.execute(new ActionRunnable(app));
        ExecutorHolder.executor.execute(new TaskRunnable(app));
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

    /**
     * Asks the Play Store for the install referrer and starts AppsFlyer, whose conversion data
     * carries the deferred deep link.
     */
    @Override
    public boolean onLowPriorityInit(Application application) {
        LightHouseApp app = (LightHouseApp) application;
        ReferrerState.referrerClient = InstallReferrerClient.newBuilder(app).build();
        ReferrerState.referrerClient.startConnection(new InstallReferrerListener());
        AppsFlyerLib.getInstance().init(app.getString(R.string.appsflyer_dev_key), new AppsFlyerListener(app), app);
        AppsFlyerLib.getInstance().startTracking(app);
        return false;
    }
}

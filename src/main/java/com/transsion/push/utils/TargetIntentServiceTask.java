package com.transsion.push.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the bundle (its "service_type" names the work) to the push job service.
 */
class TargetIntentServiceTask implements Runnable {
    private final Bundle bundle;
    private final Context context;

    public TargetIntentServiceTask(Bundle bundle, Context context) {
        this.bundle = bundle;
        this.context = context;
    }

    @Override
    public void run() {
        ServiceUtils.startPushJobService(context, new Intent().putExtras(bundle));
    }
}

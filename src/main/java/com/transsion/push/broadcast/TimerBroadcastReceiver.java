/*
 * Handles the periodic tpush.intent.action.PUSH_ALARM broadcast by starting the target intent
 * service for a config sync and for a tracker report, each only when PushConfigUtils says it is
 * due.
 */
package com.transsion.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.push.PushManager;
import com.transsion.push.utils.PushLogUtils;
import com.transsion.push.utils.ServiceUtils;
import com.transsion.push.utils.PushConfigUtils;

import helpers.BundleHelper;

/**
 * 定时广播
 */

public class TimerBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("tpush.intent.action.PUSH_ALARM".equals(intent.getAction())) {

            if (PushConfigUtils.shouldSyncConfig()) {
                // PushManager is set up only on the sync path; the tracker path starts the service
                // without it.
                PushManager.getInstance().init(context.getApplicationContext());
                PushLogUtils.LOG.d("broadcast, Active reporting lags behind, active reporting");
                Bundle bundle = new Bundle();
                bundle.putString("service_type", "sync_config");
                ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
            }

            // This check is independent of the sync check, so one alarm can start both services,
            // one of them, or neither.
            if (PushConfigUtils.shouldReportTracker()) {
                Bundle bundle = BundleHelper.create("service_type", "report_tracker");
                ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
            }
        }
    }
}

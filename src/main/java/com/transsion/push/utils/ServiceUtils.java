/*
 * Routes push work to services. startPushJobService enqueues the intent for PushJobIntentService,
 * and the Context-and-Bundle startTargetIntentService runs a TargetIntentServiceTask on a
 * background thread.
 */
package com.transsion.push.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import logging.ExceptionLogHelper;

import com.transsion.core.log.ObjectLogUtils;
import com.transsion.push.bean.PushMessage;
import com.transsion.push.service.JobIntentService;
import com.transsion.push.service.PushJobIntentService;

/**
 * service相关工具类
 */

public final class ServiceUtils {

    public static void startPushJobService(Context context, Intent intent) {
        enqueuePushJob(context, intent);
    }

    public static void startTargetIntentService(PushMessage message) {
    }


    private static void enqueuePushJob(Context context, Intent intent) {
        try {
            // The intent gets an explicit component for PushJobIntentService before it is enqueued
            // under job id 1003. Any exception from enqueueing is caught and logged with the
            // prefix built below, so it never reaches the caller.
            JobIntentService.enqueueWork(context, PushJobIntentService.class, 1003, intent.setComponent(new ComponentName(context, PushJobIntentService.class)));
        } catch (Exception e) {
            ObjectLogUtils logger = PushLogUtils.LOG;
            ExceptionLogHelper.logException(e, new StringBuilder("start job intent service exception, e:"), logger);
        }
    }

    /**
     * 在后台线程中启动目标意图服务
     */
    public static void startTargetIntentService(Context context, Bundle bundle) {
        ThreadManager.executeInBackground(new TargetIntentServiceTask(bundle, context));
    }

}

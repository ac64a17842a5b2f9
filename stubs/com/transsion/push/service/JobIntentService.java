// Stand-in for the Transsion push SDK's JobIntentService (no registry serves it): the AndroidX one.
package com.transsion.push.service;

import android.content.Context;
import android.content.Intent;

public abstract class JobIntentService extends androidx.core.app.JobIntentService {
    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        androidx.core.app.JobIntentService.enqueueWork(context, cls, jobId, work);
    }
}

// Stand-in for the Transsion push SDK's job service (no registry serves it, and its push server is
// out of reach here): "sync_config" marks the current token as synced, "report_tracker" logs and
// clears the queued shows and clicks.
package com.transsion.push.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.push.PushManager;

public class PushJobIntentService extends JobIntentService {
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        CoreUtil.init(getApplicationContext());
        String type = intent.getStringExtra("service_type");
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(PushManager.SP_NAME);
        if ("sync_config".equals(type)) {
            prefs.putString("synced_token", prefs.getString("fcm_token"));
        } else if ("report_tracker".equals(type)) {
            Log.d("TPush", "report tracker " + prefs.getString(PushManager.KEY_TRACKER_EVENTS));
            prefs.putString(PushManager.KEY_TRACKER_EVENTS, "");
        }
    }
}

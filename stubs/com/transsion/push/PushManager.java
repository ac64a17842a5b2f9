// Stand-in for the Transsion push SDK's PushManager (no registry serves it, and its push server is
// out of reach here). The client id is made once on the device and kept in the "sp_push"
// preferences; shows and clicks are queued there for the "report_tracker" job. Called members only.
package com.transsion.push;

import android.content.Context;
import android.text.TextUtils;

import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.SharedPreferencesUtil;

import java.util.UUID;

public final class PushManager {
    public static final String SP_NAME = "sp_push";
    public static final String KEY_TRACKER_EVENTS = "tracker_events";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        CoreUtil.init(context);
    }

    public void getClientId(IClientIdListener listener) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(SP_NAME);
        String clientId = prefs.getString("client_id");
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.putString("client_id", clientId);
        }
        listener.onSuccess(clientId);
    }

    public void trackShow(long notifyId) {
        addTrackerEvent("show:" + notifyId);
    }

    public void trackClick(long messageId) {
        addTrackerEvent("click:" + messageId);
    }

    private static synchronized void addTrackerEvent(String event) {
        Log.d("TPush", "track " + event);
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(SP_NAME);
        String events = prefs.getString(KEY_TRACKER_EVENTS);
        prefs.putString(KEY_TRACKER_EVENTS, TextUtils.isEmpty(events) ? event : events + "," + event);
    }
}

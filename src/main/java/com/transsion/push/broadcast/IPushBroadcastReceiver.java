package com.transsion.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver: a "com.transsion.push.MESSAGE" broadcast carries a message
 * ("notify_id", "trans_data"), a "com.transsion.push.INIT_SUCCESS" one the SDK's init result.
 */
public abstract class IPushBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.transsion.push.MESSAGE";
    public static final String ACTION_INIT_SUCCESS = "com.transsion.push.INIT_SUCCESS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessageReceive(context, intent.getLongExtra("notify_id", 0L), intent.getStringExtra("trans_data"));
        } else if (ACTION_INIT_SUCCESS.equals(intent.getAction())) {
            onSdkInitSuccess(context, intent.getStringExtra("param"), intent.getStringExtra("event_name"));
        }
    }

    public abstract void onMessageReceive(Context context, long notifyId, String transData);

    public abstract void onSdkInitSuccess(Context context, String param, String eventName);
}

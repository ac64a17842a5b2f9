/*
 * Reacts to connectivity-change broadcasts, and does work only while the device has a network
 * connection. First it refreshes the Firebase token if the stored refresh time is over 12 hours
 * old. Then it asks the target intent service to sync config and to report tracker data, each only
 * when PushConfigUtils says it is due. CoreUtil is set up with the application context before
 * NetUtil and SharedPreferencesUtil are called.
 */
package com.transsion.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.NetUtil;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.push.utils.PushLogUtils;
import com.transsion.push.utils.ServiceUtils;
import com.transsion.push.utils.FirebaseTokenManager;
import com.transsion.push.utils.PushConfigUtils;

/**
 * 网络状态变换监听
 */

public class ConnectivityChangeReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            CoreUtil.init(context.getApplicationContext());
            // 有网络连接
            if (NetUtil.checkNetworkState()){
                try {
                    //判断token是否过期
                    if (System.currentTimeMillis()- SharedPreferencesUtil.getInstance("sp_push").getLong("update_token_time")> 43200000L){
                        PushLogUtils.LOG.d("Broadcast update token");
                        FirebaseTokenManager.updateFirebaseToken();
                    }

                    //上报配置
                    if (PushConfigUtils.shouldSyncConfig()) {
                        Bundle bundle = new Bundle();
                        // The two service starts differ only in their service_type value.
                        bundle.putString("service_type", "sync_config");
                        ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
                    }

                    //上报埋点
                    if (PushConfigUtils.shouldReportTracker()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("service_type", "report_tracker");
                        ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}

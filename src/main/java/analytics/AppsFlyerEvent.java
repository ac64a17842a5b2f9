/*
 * Sends one named event to AppsFlyer with the caller's params plus the app's source and
 * apk_source. It then writes the event name as a JSON line through Logger.reporter.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.util.HashMap;

import app.device.AppInfo;
import logging.Logger;

public class AppsFlyerEvent {
    public final Context appContext = LightHouseApp.appContext;
    public String eventName;
    public HashMap<String, Object> params;

    public void track() {
        // The context is read once, when the object is built. If it was null, or eventName is
        // empty, nothing is sent or logged and params stays untouched.
        if (appContext == null || TextUtils.isEmpty(eventName)) {
            return;
        }

        if (params == null) {
            params = new HashMap<>();
        }
        // These two keys overwrite any values the caller put under the same names.
        params.put("source", AppInfo.getInstance().source);
        params.put("apk_source", AppInfo.getInstance().configChannel);
        AppsFlyerLib.getInstance().trackEvent(appContext, eventName, params);

        Logger.reporter.log("", "{\"event_name\": \"" + eventName + "\"}", null);
    }
}

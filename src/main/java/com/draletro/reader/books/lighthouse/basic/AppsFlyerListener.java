/*
 * Receives attribution callbacks from the AppsFlyer SDK. When conversion data arrives, it wraps
 * the data in a DeferredLinkData and stores it in a static field of LightHouseApp. It then passes
 * that object to the current user object if one is set. The other three callbacks keep no state.
 */
package com.draletro.reader.books.lighthouse.basic;

import com.appsflyer.AppsFlyerConversionListener;
import com.google.android.gms.internal.ads.DeferredLinkData;

import java.util.Map;

import attribution.ConversionReceiver;

public class AppsFlyerListener implements AppsFlyerConversionListener {

    public AppsFlyerListener(LightHouseApp context) {
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {

        if (conversionDataMap != null) {
            // Stored before the user check, so the field is set even when currentUser is null.
            LightHouseApp.pendingLinkData = new DeferredLinkData(conversionDataMap);
            ConversionReceiver appUser = LightHouseApp.currentUser;
            if (appUser != null) {
                appUser.setConversionData(LightHouseApp.pendingLinkData);
            }
        }
    }

    @Override
    public void onConversionDataFail(String s) {
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        for (String attrName : map.keySet()) {
            String value = map.get(attrName);
        }
    }

    @Override
    public void onAttributionFailure(String s) {

    }
}

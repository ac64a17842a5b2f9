/*
 * Handles the install-referrer connection result using the client held in
 * ReferrerState.referrerClient. On success it reads the referrer string, copies the first
 * utm_source value into ReferrerState.utmSource, and then ends the connection and clears the
 * field. If no client is stored, the success path does nothing. When the feature is unsupported or
 * the service is unavailable, it also ends the connection and clears the stored client. Any other
 * response code leaves the client connected and stored.
 */
package com.draletro.reader.books.lighthouse.basic;

import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrerListener implements com.android.installreferrer.api.InstallReferrerStateListener {
    @Override
    public void onInstallReferrerSetupFinished(int i) {
        switch (i) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                InstallReferrerClient referrerClient = ReferrerState.referrerClient;
                if (referrerClient != null) {
                    try {
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        if (response != null) {
                            String installReferrer = response.getInstallReferrer();
                            // install referrer: key=value pairs joined by '&'
                            if (!TextUtils.isEmpty(installReferrer)) {
                                // Example: "utm_source=store&utm_medium=x" splits into two pairs.
                                // The first key matches case-insensitively, so utmSource becomes
                                // "store" and the loop stops. A pair such as "key=" splits into
                                // one element and is skipped.
                                String[] params = installReferrer.split("&");
                                if (params.length > 0) {
                                    for (String s : params) {
                                        String[] param = s.split("=");
                                        if (param.length > 1) {
                                            String key = param[0];
                                            if ("utm_source".equalsIgnoreCase(key)) {
                                                ReferrerState.utmSource = param[1];
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure, including a RemoteException from getInstallReferrer, is
                        // printed and swallowed, and utmSource keeps its previous value.
                        e.printStackTrace();
                    } finally {
                        // Runs whether parsing succeeded or threw, so the connection is released
                        // and the static field cleared once the referrer has been read.
                        ReferrerState.referrerClient.endConnection();
                        ReferrerState.referrerClient = null;
                    }
                }
                //Connection established.
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                ReferrerState.referrerClient.endConnection();
                ReferrerState.referrerClient = null;
                //API not available on the current Play Store app.
                //Connection couldn't be established.
                break;
            // Other response codes leave the client connected and stored.
            default:
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}

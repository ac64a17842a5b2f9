/*
 * Static holder for the install-referrer client and the parsed utm_source, which stays empty until
 * a value is found.
 */
package com.draletro.reader.books.lighthouse.basic;

import com.android.installreferrer.api.InstallReferrerClient;

public class ReferrerState {
    public static com.android.installreferrer.api.InstallReferrerClient referrerClient;
    public static String utmSource = "";
}

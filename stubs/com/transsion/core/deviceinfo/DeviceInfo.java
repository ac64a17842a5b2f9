// Stand-in for the Transsion core SDK's DeviceInfo (no registry serves it). Called members only.
package com.transsion.core.deviceinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

public final class DeviceInfo {
    /** MCC+MNC of the SIM operator, "" when there is none. */
    public static String getSimOperator() {
        TelephonyManager tm = (TelephonyManager) CoreUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}

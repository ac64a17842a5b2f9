/*
 * Holds three String values, each empty until set, delegated to PreferenceDelegate under one
 * shared group name.
 */
package app.preferences

import com.draletro.reader.basic.utils.PreferenceDelegate

object DeviceIdentity {
    var gaid by PreferenceDelegate("gaid", "", "secure_pref")
    var imei by PreferenceDelegate("lr_imei", "", "secure_pref")
    var deviceId by PreferenceDelegate("device_id", "", "secure_pref")
}

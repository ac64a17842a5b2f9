/*
 * On tap, sends a sign-out click analytics event through the application instance. It then shows a
 * SignOutDialogFragment under a fixed tag, with a SignOutConfirmListener set as its callback.
 */
package com.draletro.reader.books

import analytics.AnalyticsEvent
import android.view.View
import com.draletro.reader.books.lighthouse.basic.LightHouseApp

class SignOutClickListener(private val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {

        val event = AnalyticsEvent(LightHouseApp.instance)
        event.eventType = "C"
        event.eventName = "f_C_mineSetting_signOut"
        event.pageName = "mineSetting"
        event.uiName = "signOut"
        event.send()

        val supportFragmentManager = activity.supportFragmentManager
        // The callback holds this listener, which holds the activity.
        val callback = SignOutConfirmListener(this)
        val fragment = SignOutDialogFragment().also {
            it.callback = callback
        }
        fragment.show(supportFragmentManager, "lh_sign_out_dialog")
    }
}

/*
 * Handles two entries of the mine page menu, chosen by the mode given at construction. Mode 0 logs
 * an analytics click and then routes to the reading history screen. Any other mode opens an email
 * composer prefilled with a device diagnostic block and then logs its own analytics click. Both
 * paths first drop rapid repeat clicks through DoubleClickUtils, and both stop early if the
 * fragment is detached.
 */
package app.mine

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import app.device.AppInfo
import app.preferences.DeviceIdentity
import app.signals.SharedState
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import analytics.AnalyticsEvent
import router.Router

/**
 * mine menu
 */
class MineMenuClickListener2(val mineFragment: MineFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // This returns before any analytics or navigation, so a debounced click records
                // nothing.
                if (DoubleClickUtils.isFastClick()) {
                    return
                }
                // The event is sent before the context check, so a click on a detached fragment is
                // still logged even though no navigation follows.
                val event = AnalyticsEvent(LightHouseApp.instance)
                event.eventName = "f_C_mine_readingHistory"
                event.eventType = "C"
                event.pageName = "mine"
                event.uiName = "readingHistory"
                event.send()

                // A null context means the fragment is not attached, so routing is skipped.
                if (mineFragment.context == null) {
                    return
                }
                Router.getInstance().build("/history/activity").navigation()
            }
            else -> {
                if (DoubleClickUtils.isFastClick()) {
                    return
                }
                // A live, non-finishing activity means the fragment is attached, and the later
                // context!! relies on that.
                val activity = mineFragment.activity
                if (activity == null || activity.isFinishing) {
                    return
                }
                // ACTION_SENDTO with a bare mailto: URI limits resolution to apps that handle
                // email.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@storyhost.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, "[Light Reader]")
                val sb = StringBuilder()
                var temp: String?
                sb.append("-------------------------------\n")
                sb.append("Please do not delete the details below to help us diagnose your issue.\n")
                temp = SharedState.getDefault().userId

                // An ID equal to "0" is left out, along with empty or null ones.
                if (!TextUtils.isEmpty(temp) && "0" != temp) {
                    sb.append("User ID: ").append(temp).append("\n")
                }

                temp = DeviceIdentity.gaid
                // Each optional field is appended only when non-empty, so the body never carries a
                // label with a blank value.
                if (!TextUtils.isEmpty(temp)) {
                    sb.append("GAID: ").append(temp).append("\n")
                }

                temp = Build.VERSION.RELEASE
                if (!TextUtils.isEmpty(temp)) {
                    sb.append("Android Version: ").append(temp).append("\n")
                }

                temp = AppInfo.getInstance().configChannel
                if (!TextUtils.isEmpty(temp)) {
                    sb.append("Channel: ").append(temp).append("\n")
                }

                val vc = AppInfo.getInstance().versionCode
                // The version code is a number and is always appended, with no emptiness check.
                sb.append("App Version Code: ").append(vc).append("\n")

                temp = Build.MODEL
                if (!TextUtils.isEmpty(temp)) {
                    sb.append("Device Model: ").append(temp).append("\n")
                }

                val windowManager = mineFragment.context!!.getSystemService(
                    Context.WINDOW_SERVICE
                ) as WindowManager
                val point = Point()
                // getRealSize reports the full display including system bars (e.g. 1080 x 2400),
                // not just the app window area.
                windowManager.defaultDisplay.getRealSize(point)
                sb.append("Screen Size: ").append(point.x).append(" x ").append(point.y).append("\n")
                sb.append("-------------------------------\n")
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString())
                // If no app can handle the intent, it is not started, but the analytics event
                // below is still sent.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    mineFragment.startActivity(intent)
                }

                // The event is logged after the launch attempt, so it records the click whether or
                // not a mail app was found.
                val event = AnalyticsEvent(activity.application)
                event.eventType  = "C"
                event.eventName = "f_C_bookshelfSetting_chat"
                event.pageName = "bookshelfSetting"
                event.uiName = "chat"
                event.send()
            }
        }
    }

}

/*
 * Small UI helpers: real screen width, a toast that is not repeated within a second, action-bar
 * height from the theme, and plain-text sharing aimed at WhatsApp. The toast helper keeps shared
 * state in lastToastMessage and lastToastTime on this object. That state is read and written on
 * every call, so it holds across callers.
 */
package app.gallery

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils

object UiUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val windowManager: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        // getRealSize includes areas such as the navigation bar, so the result can be wider than
        // the usable window.
        windowManager.defaultDisplay.getRealSize(point)
        return point.x
    }

    var lastToastMessage: String? = null
    var lastToastTime: Long = 0
    fun showToastOnce(context: Context, @StringRes resId: Int) {
        val msg = context.getString(resId)
        // A repeat of the same text within 1000 ms is skipped. lastToastTime changes only when a
        // toast is shown, so calls at 0, 600 and 1200 ms show at 0 and 1200. A different text
        // shows at once.
        if (TextUtils.equals(msg, lastToastMessage) && SystemClock.elapsedRealtime() - lastToastTime <= 1000) {
            //ignore
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            lastToastTime = SystemClock.elapsedRealtime()
        }
        // Updated even when the toast was skipped, so the next call is compared with this text.
        lastToastMessage = msg
    }

    fun getActionBarHeight(context: Context): Int {
        val outValue = TypedValue()
        // When the theme lacks actionBarSize, resolveAttribute returns false and the height is 0.
        // Otherwise, 56dp at density 3 gives 168 px.
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, outValue, true)) {
            TypedValue.complexToDimensionPixelSize(outValue.data, context.resources.displayMetrics)
        } else {
            0
        }
    }

    fun shareToWhatsApp(fragment: Fragment, content: String) {
        // The method returns without doing anything when the fragment is not attached to a
        // context.
        val context: Context = fragment.context ?: return
        val packageManager: PackageManager = context.packageManager ?: return
        val action = Intent(Intent.ACTION_SEND)
        //此处的包名换成你要分享到的程序包名
        action.setPackage("com.whatsapp")
        //此处的分享内容
        action.putExtra(Intent.EXTRA_TEXT, content)
        action.type = "text/plain"
        // resolveActivity is null when no installed activity handles the intent, for example when
        // WhatsApp is absent, so the user gets a message instead.
        if (action.resolveActivity(packageManager) != null) {
            fragment.startActivity(action)
        } else {
            ToastUtils.showLong("Unable to share, install WhatsApp first")
        }
    }
}

@file:JvmName("ThreadChecks")

package app.thread

import android.os.Looper

/**
 * True when called on the main thread; the receiver only scopes the call.
 */
fun Any.isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/*
 * Watches for this app being reported as not responding and records the main thread's stack at
 * that moment. AnrCheckTask, when run, gets the ActivityManager from the SDK's application context
 * and passes it to reportAnr. reportAnr scans the system's list of processes in an error state for
 * a NOT_RESPONDING entry with this process's uid. For a match it turns the main-thread stack into
 * a JSON array string and saves it as instrument data. lastStackTrace is the state shared between
 * runs and keeps the same stack from being saved twice in a row. CrashShieldHandler guards both
 * the task and reportAnr.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import org.json.JSONArray
import java.util.concurrent.Executors

object AnrDetector {
    /**
     * The uid of this process, used to pick this app's entries out of the system-wide error list.
     */
    val uid = android.os.Process.myUid()
    val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * The JSON of the last stack saved, replaced only when a new record is saved.
     */
    var lastStackTrace = ""
    val checkRunnable = AnrCheckTask.instance

    class AnrCheckTask : Runnable {
        override fun run() {
            // The task does nothing once the crash shield has flagged it.
            if (CrashShieldHandler.isObjectCrashing(this)) {
                return
            }
            // Ordinary exceptions are dropped silently here; only other Throwables reach the crash
            // shield.
            try {
                val am: ActivityManager =
                    FacebookSdk.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                reportAnr(am)
            } catch (e: Exception) {
            } catch (tr: Throwable) {
                CrashShieldHandler.handleThrowable(tr, this)
            }
        }

        companion object {
            val instance = AnrCheckTask()
        }
    }

    fun reportAnr(am: ActivityManager) {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            // Android returns null here when no process is in an error state, so the null check is
            // needed.
            val processesInErrorState = am.processesInErrorState
            if (processesInErrorState != null) {
                for (proc in processesInErrorState) {
                    if (proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                        && proc.uid == uid
                    ) {
                        val mainThread = Looper.getMainLooper().thread
                        val stackTrace = mainThread.stackTrace
                        val sb = JSONArray()
                        for (s in stackTrace) {
                            sb.put(s.toString())
                        }
                        // For example, two frames a and b give ["a","b"], and duplicate detection
                        // compares this whole string.
                        val stacktrace = sb.toString()
                        // Report each distinct main-thread stack only once
                        if (stacktrace != lastStackTrace && InstrumentUtility.isSDKRelatedThread(mainThread)) {
                            lastStackTrace = stacktrace
                            InstrumentData.Builder.build(proc.shortMsg, stacktrace).save()
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            // Failures anywhere in the scan go to the crash shield, and the pass ends with nothing
            // saved.
            CrashShieldHandler.handleThrowable(t, AnrDetector::class.java)
        }
    }
}

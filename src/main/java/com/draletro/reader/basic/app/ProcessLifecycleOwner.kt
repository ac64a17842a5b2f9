/*
 * Tracks which activities are started so the app as a whole knows when it enters or leaves the
 * foreground, and shows download snack bars over the current activity. onActivityStarted adds the
 * activity to a list and remembers it weakly as current. The first start after the list was empty
 * switches SessionTracker to foreground, restarts its timers, requests the messaging token, logs
 * an app-open event and subscribes to snack bar events. onActivityStopped removes the activity,
 * and once none remain it reverses each of those steps in background form. The foreground flag
 * keeps both transitions from running more than once per switch.
 */
package com.draletro.reader.basic.app

import analytics.AnalyticsEvent
import analytics.AppsFlyerEvent
import android.app.Activity
import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.click.DispatchClickListener2
import app.click.SnackBarEventObserver
import androidx.core.text.HtmlCompat
import androidx.core.content.ContextCompat
import app.device.AppInfo
import app.gallery.UiUtils
import app.sync.AppEvents
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.draletro.reader.basic.repositories.event.SnackBarEvent
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.AppOpenTokenListener
import com.draletro.reader.books.lighthouse.basic.SessionTracker
import java.lang.ref.WeakReference

object ProcessLifecycleOwner : Application.ActivityLifecycleCallbacks {

    /**
     * Activities that are started and not yet stopped; when it becomes empty, the app counts as
     * backgrounded.
     */
    private val activities = ArrayList<Activity>()

    /**
     * True between the first start and the stop that empties the list, so the transition work runs
     * once rather than once per activity.
     */
    private var foreground = false

    /**
     * Held weakly so this process-wide object does not keep a stopped activity from being
     * collected.
     */
    @JvmField var currentActivity = WeakReference<Activity>(null)

    /**
     * One shared instance, so the removeObserver call in onActivityStopped matches the one given
     * to observeForever.
     */
    private val snackBarEvents = SnackBarEventObserver.INSTANCE

    /**
     * Maps the event to a string resource, parses it as HTML and shows it as a long snack bar on
     * the activity's decor view.
     */
    fun showSnackBar(activity: Activity, event: SnackBarEvent) {
        val text = when (event) {
            SnackBarEvent.BOOK_START_DOWNLOAD -> R.string.snackbar_start_download
            SnackBarEvent.BOOK_END_DOWNLOAD -> R.string.snackbar_download_end
            SnackBarEvent.BOOK_EXIST -> R.string.snackbar_exist_book
        }.run(activity::getString)
        val content = HtmlCompat.fromHtml(text, 0)
        val bar = Snackbar.make(
            activity.window.decorView,
            content,
            Snackbar.LENGTH_LONG
        )
        // Returning false means the bar never intercepts touches, so the swipe-to-dismiss of the
        // default behavior does not start.
        bar.setBehavior(object : BaseTransientBottomBar.Behavior() {
            override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean {
                return false
            }
        })
        val textColor = ContextCompat.getColor(activity, R.color.color_f5f5fa)
        // The casts assume the bar's first child is a SnackbarContentLayout and throw otherwise.
        val textView = ((bar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView
        textView.setTextColor(textColor)
        val layout = bar.view as ViewGroup
        // Color 0 is fully transparent; the visible shape comes from the child's drawable set
        // below.
        layout.background = ColorDrawable(0)
        // Lifts the bar above the bottom area, e.g. a 56 px action bar gives 112 px of padding.
        val paddingBottom = 2 * UiUtils.getActionBarHeight(activity)
        layout.setPadding(0, 0, 0, paddingBottom)
        if (layout.childCount > 0) {
            val childAt = layout.getChildAt(0)
            (childAt.layoutParams as FrameLayout.LayoutParams).width = ViewGroup.LayoutParams.WRAP_CONTENT
            (childAt.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
            childAt.setBackgroundResource(R.drawable.snackbar_background)
            childAt.setOnClickListener(DispatchClickListener2(bar))
        }
        bar.show()
    }

    override fun onActivityStarted(activity: Activity) {
        activities.add(activity)
        // Drops the old reference before replacing it.
        currentActivity.clear()
        currentActivity = WeakReference(activity)
        if (!foreground) {
            foreground = true
            val tracker = SessionTracker.getInstance()
            tracker.foreground = true
            // Clears any pending task and running timer first, so restarting does not leave two
            // timers.
            tracker.handler.removeCallbacks(tracker.pendingTask)
            tracker.timer?.cancel()
            tracker.startTimer()
            val instance = FirebaseMessaging.getInstance()
            instance.token.addOnCompleteListener(AppOpenTokenListener(tracker))
            AppsFlyerEvent().apply {
                eventName = "f_O_appOpen"
                track()
            }
            tracker.startEngagementTimer()
            AppEvents.appForeground.postValue(true)
            // observeForever is used because this object has no lifecycle owner; the matching
            // removal happens when the app goes to the background.
            AppEvents.snackBarEvent.observeForever(snackBarEvents)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        activities.remove(activity)
        // Clears only if the stopped activity is still current; when B starts before A stops, B
        // stays current.
        if (currentActivity.get() == activity) {
            currentActivity.clear()
        }
        // Backgrounds only when no started activity remains.
        if (foreground && activities.isEmpty()) {
            foreground = false
            AppEvents.appForeground.postValue(false)
            val tracker = SessionTracker.getInstance()
            tracker.foreground = false
            tracker.handler.removeCallbacks(tracker.pendingTask)
            tracker.setBackstageTimer(true)
            AppInfo.getInstance().category = null
            AnalyticsEvent(tracker.context).apply {
                eventName = "f_O_backstage"
                eventType = "O"
                // The backstage event is logged with time 0.
                time = 0L
            }.log()
            tracker.startBackstageTimer()
            AppEvents.snackBarEvent.removeObserver(snackBarEvents)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}

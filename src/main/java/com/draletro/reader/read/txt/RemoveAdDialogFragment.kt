/*
 * Bottom sheet that offers a rewarded video in exchange for removing ads. onCreateView reads the
 * enabled flag, daily limit and reset time from the arguments, and onViewCreated turns them into
 * the button state, the texts and a countdown. onViewCreated then sets the shared ReaderViewModel
 * to LOADING, registers a load listener with AdvertiseFactory and requests a rewarded ad. Outcomes
 * arrive through viewModel.rewardResult, which a ResultObserver watches with a progress dialog.
 * Runnables posted by scheduleAction carry REQUEST_TOKEN, and onDestroyView removes them.
 */
package com.draletro.reader.read.txt

import analytics.AnalyticsEvent
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.draletro.reader.basic.ads.AdvertiseFactory
import com.draletro.reader.books.R
import app.executor.ExecutorHolder
import app.preferences.AdRewardTimes
import app.ref.DensityUtils
import java.util.Calendar
import java.util.GregorianCalendar

class RemoveAdDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Filled from the arguments in onCreateView; without arguments these stay false and 0.
     */
    private var adEnabled = false

    private var maxCount = 0

    private var resetTime = 0

    val viewModel by activityViewModels<ReaderViewModel>()

    @JvmField
    var adCallback: AdCloseCallback? = null

    @JvmField var shown = false

    @JvmField
    var pendingCount = 0
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Theme id 0 makes BottomSheetDialog resolve its theme from the context.
        return BottomSheetDialog(requireContext(), 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read here so the values are set before onViewCreated uses them; a missing key yields
        // false or 0.
        arguments?.let {
            adEnabled = it.getBoolean("enable_status")
            maxCount = it.getInt("max_count")
            resetTime = it.getInt("reset_time")
        }
        // Inflated without a parent, so no layout params come from a container; onStart sizes the
        // sheet instead.
        val view = LayoutInflater.from(
            context
        ).inflate(R.layout.dialog_remove_ad, null)
        return view

    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvWatch: TextView = view.findViewById(R.id.tv_watch)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val tvContentHint: TextView = view.findViewById(R.id.tv_content_hint)
        // The watch button works only when ads are enabled, and the limit hint shows only when
        // they are not.
        tvWatch.isEnabled = adEnabled
        tvContent.text = context?.getString(R.string.remove_ads_hint, resetTime)
        tvContentHint.isVisible = !adEnabled
        if (!adEnabled) {
            tvContentHint.text = context?.let { ctx ->
                val today = Calendar.getInstance().apply {
                    // The countdown starts from the estimated server time, not the device clock.
                    timeInMillis = AdRewardTimes.estimateServerTime()
                }
                // Day + 1 rolls over month and year ends, because GregorianCalendar normalises
                // fields that are out of range.
                val tomorrow = GregorianCalendar(
                    today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH),
                    today.get(Calendar.DAY_OF_MONTH) + 1,
                    0,
                    0,
                    0
                )
                // time left until midnight, shown as HH:mm:ss
                val remain = (tomorrow.timeInMillis - today.timeInMillis) % DateUtils.DAY_IN_MILLIS
                // Example: at 22:30:05, remain is 5,395,000 ms, which gives hour 1, minute 29 and
                // second 55.
                val hour = remain / DateUtils.HOUR_IN_MILLIS
                val minute = (remain % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS
                val second =
                    (remain % DateUtils.HOUR_IN_MILLIS % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS

                // Each single-digit part gets a leading '0', so the example above shows as
                // "01:29:55".
                ctx.getString(
                    R.string.tv_content_hint, maxCount,
                    "${if (hour < 10) '0' else ""}$hour:${if (minute < 10) '0' else ""}$minute:${if (second < 10) '0' else ""}$second"
                )
            }
        }
        tvWatch.setOnClickListener(this)
        // The status is reset before the new load is requested, so observers never see the
        // previous result.
        viewModel.apply {
            setAdLoadStatus(AdLoadResultStatus.LOADING)
            setRewardLoaded(false)
        }
        AdvertiseFactory.run {
            // The listener is bound to the view lifecycle, not the fragment's.
            addListener(viewLifecycleOwner, AdLoadResultListener(this@RemoveAdDialogFragment))
            val ad = androidx.activity.ReaderSettings.rewardedAdUnitId()
            loadRewardedAd(ad, true)
        }

        // Throws ClassCastException if the host context is not a FragmentActivity.
        val activity = context as FragmentActivity
        val loading = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null)
        // The progress dialog is only built here and is handed to ResultObserver together with the
        // activity and this fragment.
        val progressDialog = Dialog(activity, R.style.LoadingDialog)
        progressDialog.setContentView(loading)
        progressDialog.setCanceledOnTouchOutside(false)
        viewModel.rewardResult.observe(viewLifecycleOwner, ResultObserver(progressDialog, activity, this))
    }


    /**
     * Posted under REQUEST_TOKEN so that onDestroyView can drop it if it has not run yet.
     */
    fun scheduleAction(action: Int) {
        val runnable = ToastRunnable(action)
        ExecutorHolder.postOnMain(REQUEST_TOKEN, runnable)
    }

    /** The whole video was watched and its reward applied: the dialog closes. */
    fun updateLayoutManager() {
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes runnables still pending under REQUEST_TOKEN, so none of them runs once the view
        // is gone.
        ExecutorHolder.mainHandler.removeCallbacksAndMessages(REQUEST_TOKEN)
    }

    override fun onStart() {
        super.onStart()
        val transparent = ColorDrawable(Color.TRANSPARENT)
        val dialog = this.dialog as BottomSheetDialog?
        dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundDrawable(transparent)
        val bottomSheet = dialog?.findViewById<FrameLayout?>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {

            // Both the height and the peek height are fixed at 180 dp, and the state is set to
            // expanded, so the sheet opens fully.
            bottomSheet.layoutParams = (bottomSheet.layoutParams as CoordinatorLayout.LayoutParams).also {
                it.height = DensityUtils.dp2px(180f.toInt())
            }

            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = DensityUtils.dp2px(180f.toInt())
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_watch -> {
                // Marks the reward as requested in the shared view model before the click is
                // reported to analytics.
                viewModel.setRewardLoaded(true)
                AnalyticsEvent().apply {
                    eventName = "f_C_removeAds_watch"
                    eventType = "C"
                    pageName = "removeAds"
                    pageType = viewModel.sourceName
                    pageId = viewModel.bookId
                    uiName = "watch"
                    blockTitle = viewModel.analyticsParams?.blockTitle
                    blockId = viewModel.analyticsParams?.blockId
                }.report()
            }
        }
    }

    interface AdCloseCallback {
        fun onDismiss()
    }

    companion object {
        const val REQUEST_NONE = 0
    }

    /**
     * Load states of the rewarded ad, as set on the view model; onViewCreated starts each load at
     * LOADING.
     */
    enum class AdLoadResultStatus {
        LOADING,
        LOAD_SUCCESS,
        LOAD_FAILED
    }


}

/**
 * A file-level token shared by scheduleAction and onDestroyView.
 */
private const val REQUEST_TOKEN = "remove_ad_dialog_token"

/** The activity's reader view model, under the getter name its Kotlin callers use. */
fun RemoveAdDialogFragment.getViewModel(): ReaderViewModel = viewModel

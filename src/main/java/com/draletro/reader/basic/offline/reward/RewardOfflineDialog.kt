/*
 * Runs a bottom sheet that offers a rewarded ad and links the ad's progress to a host listener. On
 * view creation it registers an ad callback tied to the view lifecycle, marks the page as loading,
 * starts an ad load and sends the view model's merged result to ResultDispatcher. The host is the
 * parent fragment or activity that implements RewardActionListener. It is found on attach and
 * cleared on detach, so every call through listener is null-safe. A separate loading dialog,
 * tracked by loadingShown, is torn down when the sheet is dismissed.
 */
package com.draletro.reader.basic.offline.reward

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.click.DispatchClickListener2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.repository.LoadingState
import app.scheduler.ActionRunnable
import com.draletro.reader.basic.ads.AdvertiseFactory
import com.draletro.reader.basic.widget.LoadingDialogFragment
import com.draletro.reader.books.R
import com.transsion.core.utils.ToastUtil

class RewardOfflineDialog : BottomSheetDialogFragment(), LoadingDialogFragment.DismissCallback {
    val viewModel by viewModels<RewardOfflineViewModel>()
    /**
     * Held only while the view exists and set to null in onDestroyView, so callbacks re-enable it
     * through a safe call.
     */
    @JvmField var watchNowView: TextView? = null
    @JvmField var listener: RewardActionListener? = null
    /**
     * Created once on first access and then reused, so its arguments are set only once.
     */
    val loadingDialog: LoadingDialogFragment by lazy {
        LoadingDialogFragment().apply {
            val args = Bundle()
            args.putBoolean("lr_cancelable", true)
            args.putBoolean("outside_cancelable", false)
            arguments = args
        }
    }
    /**
     * Checked in onDismiss so the loading dialog is dismissed at most once per time it is shown.
     */
    var loadingShown = false

    /**
     * If the loading dialog closes while the merged result's second value is still a LoadingState,
     * the pending ad counts as cancelled. The reward is marked not loaded, a toast is shown and
     * the watch button is re-enabled.
     */
    override fun onDismissed() {
        loadingShown = false
        viewModel.mergedResultLiveData.value?.second?.run {
            if (this is LoadingState) {
                viewModel.rewardLoadedLiveData.setValue(false)
                ToastUtil.showToast(R.string.cancel_video_loading_toast)
                watchNowView?.isEnabled = true
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only a BottomSheetDialog gets this setup: a transparent window, pan input mode, and a
        // hideable sheet with zero peek height that skips the collapsed state. If the sheet view
        // is missing, setup stops here.
        dialog?.run {
            if (this is BottomSheetDialog) {
                window?.run {
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                    val drawable = ColorDrawable(Color.TRANSPARENT)
                    setBackgroundDrawable(drawable)
                }
                //去阴影与配置
                val bottomSheet: View = findViewById<View>(R.id.design_bottom_sheet) ?: return
                bottomSheet.background = null
                val behavior: BottomSheetBehavior<FrameLayout> = this.behavior
                behavior.peekHeight = 0
                behavior.isHideable = true
                behavior.skipCollapsed = true
                // Posted to the sheet's message queue, so ActionRunnable runs after this
                // configuration instead of inside this call.
                bottomSheet.post(ActionRunnable(behavior))
            }
        }
    }

    /**
     * The free daily gift stands in for the reward: the sheet closes as after a watched video.
     */
    fun onGifted() {
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        watchNowView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        watchNowView = view.findViewById(R.id.tv_watch_now)
        watchNowView?.setOnClickListener(DispatchClickListener2(this))
        // Reward state is reset each time the view is created, before the ad callback is
        // registered.
        viewModel.resetReward()
        AdvertiseFactory.run {
            addListener(viewLifecycleOwner, RewardAdCallback(this@RewardOfflineDialog))
            // The page is set to LoadingState before the load starts. The observer added below
            // then gets the latest merged value once the view lifecycle is active.
            viewModel.pageInfoLiveData.setValue(LoadingState())
            loadRewardedAd(androidx.activity.ReaderSettings.offlineRewardAdUnitId(), true)
        }
        viewModel.mergedResultLiveData.observe(viewLifecycleOwner, ResultDispatcher(this@RewardOfflineDialog))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes priority over the activity. If neither implements the interface,
        // listener stays null.
        listener = parentFragment as? RewardActionListener ?: (activity as? RewardActionListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_reward_offline, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The loading dialog is closed first. The host is told to show its content only after the
        // sheet's own dismissal.
        if (loadingShown) {
            loadingShown = false
            loadingDialog.dismiss()
        }
        super.onDismiss(dialog)
        listener?.showContent()
    }

    companion object {
        const val STATE_IDLE = 0
    }
}

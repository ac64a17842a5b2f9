/*
 * An Observer that runs one of two unrelated reactions, picked by the kind tag that each
 * constructor sets. For a reader page (kind 0), a Boolean value can clear the page's contentStyle
 * and rebind it. Then, when the page list is idle, it clears the bottom bar's bookmark state if
 * the selected bookmark falls inside the current page. For the remove-ads dialog (kind 1), a Pair
 * of a flag and an ad-load status shows the dialog, shows a rewarded ad, or reports a failure and
 * starts a new load. The fields are stored as Any and cast back in onChanged, so their types must
 * match kind.
 */
package com.draletro.reader.read.txt

import android.app.Dialog
import androidx.activity.ReaderSettings
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.draletro.reader.basic.ads.AdvertiseFactory
import com.draletro.reader.books.R
import app.readhistory.Bookmark2
import app.reader.page.ContentPage
import kotlin.jvm.internal.Ref
import com.google.android.gms.ads.rewarded.RewardedAd
import app.scheduler.CallbackAdapter

class ResultObserver : Observer<Any?> {
    /**
     * 0 comes from the page constructor and 1 from the dialog constructor; any value other than 0
     * falls into the dialog branch.
     */
    val kind: Int
    val target: Any
    val owner: Any
    val extra: Any

    constructor(target: Dialog, owner: FragmentActivity, extra: RemoveAdDialogFragment) {
        kind = 1
        this.target = target
        this.owner = owner
        this.extra = extra
    }

    constructor(target: app.reader.page.ContentPage, owner: ReaderFragment, extra: app.readhistory.Bookmark2) {
        kind = 0
        this.target = target
        this.owner = owner
        this.extra = extra
    }

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val bookmark: ContentPage = target as ContentPage
                val reader = owner as ReaderFragment
                val selected = extra as Bookmark2
                // The value must be a non-null Boolean, or this cast throws.
                if (value as Boolean) {
                    bookmark.contentStyle = null
                    // Rebinds only this page's position with payload 0; nothing happens if
                    // pagesAdapter is null.
                    reader.pagesAdapter?.notifyItemChanged(bookmark.pageIndex, 0)
                }
                // Scroll state 0 is RecyclerView.SCROLL_STATE_IDLE; a missing view or list also
                // counts as idle.
                val t = reader.contentView?.pagesRecyclerView?.scrollState ?: 0
                if (t == 0) {
                    val detail = reader.currentPage()
                    var z = false
                    if (detail is ContentPage? && selected.chapterId == detail?.pageId) {
                        // Both bounds are inclusive: a page spanning 1000..1500 matches bookmark
                        // offsets 1000 through 1500 in the same chapter, but not 1501.
                        if (selected.charOffset >= (detail as ContentPage).startOffset && selected.charOffset <= detail.endOffset) {
                            z = true
                        }
                    }
                    if (z) {
                        reader.contentView?.bottomBarView?.updateBookmarkState(null)
                    }
                }
            }
            else -> {
                val dialog = target as Dialog
                val activity = owner as FragmentActivity
                val fragment = extra as RemoveAdDialogFragment
                // Unchecked cast; when the flag in first is false, nothing below runs.
                val result = value as Pair<Boolean, RemoveAdDialogFragment.AdLoadResultStatus>
                val z = result.first
                val status = result.second
                if (z) {
                    // Ordinal 0 only shows the dialog; any other status dismisses it first.
                    when (status.ordinal) {
                        0 -> dialog.show()
                        else -> {
                            dialog.dismiss()
                            when (status.ordinal) {
                                1 -> {
                                    // The shared holder lets RewardAdCallback clear the ad later;
                                    // if no ad is cached, the return skips setRewardLoaded(false).
                                    val rewarded = Ref.ObjectRef<RewardedAd?>()
                                    var rewardedAd = AdvertiseFactory.getRewardedAd()
                                    if (rewardedAd == null) return
                                    rewarded.element = rewardedAd
                                    rewardedAd!!.setFullScreenContentCallback(RewardAdCallback(fragment, rewarded))
                                    rewarded.element?.show(activity, CallbackAdapter(fragment))
                                }

                                else -> {
                                    fragment.shown = false
                                    var resId: Int
                                    // A pendingCount of exactly 3 picks the "not available"
                                    // message and report; any other count asks the user to try
                                    // again.
                                    if (fragment.pendingCount == 3) {
                                        fragment.getViewModel().reportVideoWatch("0", "Video is not available at this time", "removeAds")
                                        resId = R.string.video_not_available_at_this_time
                                    } else {
                                        fragment.getViewModel().reportVideoWatch("0", "onAdFailedToLoad", "removeAds")
                                        resId = R.string.please_try_again
                                    }
                                    fragment.scheduleAction(resId)
                                    // After a failure, a new load is requested and the status goes
                                    // back to LOADING so a later result can reach this observer
                                    // again.
                                    AdvertiseFactory.loadRewardedAd(ReaderSettings.rewardedAdUnitId(), false)
                                    fragment.getViewModel().setAdLoadStatus(RemoveAdDialogFragment.AdLoadResultStatus.LOADING);
                                }
                            }
                            fragment.getViewModel().setRewardLoaded(false)
                        }
                    }
                }
            }
        }
    }
}

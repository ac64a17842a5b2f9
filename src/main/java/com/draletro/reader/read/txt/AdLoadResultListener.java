/*
 * Forwards ad lifecycle callbacks to the view model of a RemoveAdDialogFragment. Opening an ad
 * records LOAD_SUCCESS. A failed load records LOAD_FAILED and stores the error code in the
 * fragment's pendingCount. Clicks, dismissals and plain loads change nothing.
 */
package com.draletro.reader.read.txt;

import com.draletro.reader.basic.ads.AdEventListener;

public final class AdLoadResultListener implements AdEventListener {
    public final RemoveAdDialogFragment fragment;

    public AdLoadResultListener(RemoveAdDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
        RemoveAdDialogFragment fragment = this.fragment;
        int i = RemoveAdDialogFragment.REQUEST_NONE;
        // Success is reported when the ad opens, not when it loads, because onAdLoaded is empty.
        fragment.getViewModel().setAdLoadStatus(RemoveAdDialogFragment.AdLoadResultStatus.LOAD_SUCCESS);
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        RemoveAdDialogFragment fragment = this.fragment;
        int i = RemoveAdDialogFragment.REQUEST_NONE;
        fragment.getViewModel().setAdLoadStatus(RemoveAdDialogFragment.AdLoadResultStatus.LOAD_FAILED);
        // The status is set first, then pendingCount is overwritten with the error code.
        this.fragment.pendingCount = loadAdError.getCode();
    }
}

/*
 * Turns ad lifecycle events into page states on the dialog's view model. Opening the ad posts a
 * success state, and a load failure posts an error state that carries the ad error code. Load,
 * click and dismiss events post nothing.
 */
package com.draletro.reader.basic.offline.reward;

import com.google.android.gms.ads.LoadAdError;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.ads.AdEventListener;

import app.repository.ErrorState;
import app.repository.SuccessState;

public final class RewardAdCallback implements AdEventListener {
    public final RewardOfflineDialog dialog;

    public RewardAdCallback(RewardOfflineDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onAdLoaded() {}

    @Override public void onAdClicked() {}

    @Override public void onAdOpened() {
        // The SuccessState goes into pageInfoLiveData, where it is merged with the current reward
        // flag into one Pair.
        dialog.getViewModel().postPageInfo(new SuccessState<>(0));
    }

    @Override public void onAdDismissed() {}

    @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        // The numeric error code is sent as text, so code 3 becomes "3".
        dialog.getViewModel().postPageInfo(new ErrorState(false, String.valueOf(loadAdError.getCode()), null));
    }
}

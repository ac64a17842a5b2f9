// Stand-in for Google Mobile Ads (play-services-ads has no usable served version here): loads no ad and reports no fill.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}

/*
 * Runs when the remove-ad dialog closes. It records a reward in AdRewardTimes and hides the banner
 * ad and its remove button in the reader content view.
 */
package com.draletro.reader.read.txt;

import com.draletro.reader.read.txt.customview.BannerAdWithRemoveView;
import app.preferences.AdRewardTimes;

public final class RemoveAdConfirmListener implements RemoveAdDialogFragment.AdCloseCallback {

    private final ReaderFragment fragment;

    public RemoveAdConfirmListener(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        AdRewardTimes adRewardTimes = AdRewardTimes.INSTANCE;
        // 广告次数，未达上限时加一
        if (adRewardTimes.getRewardVideoCount() < fragment.getViewModel().getMaxAdCount()) {
            int adCount = adRewardTimes.getRewardVideoCount() + 1;
            adRewardTimes.setRewardVideoCount(adCount);
        }

        // 计算下次无广告时间
        long now = adRewardTimes.estimateServerTime();
        // getA() is treated as minutes. For example, 30 with now = 1,000,000 ms gives 30 * 60 *
        // 1000 + 1,000,000 = 2,800,000.
        long dueTime = fragment.getViewModel().getRewardAdConfig().getA() * 60 * 1000 + now;
        adRewardTimes.setNoAdDueTime(dueTime);

        // 保存当前奖励时间
        adRewardTimes.setLastRewardTime(now);

        // 隐藏广告和关闭广告按钮
        TXTReaderContentView view = fragment.contentView;
        // contentView and its banner group may each be null, and every step checks both before
        // hiding anything.
        if (view != null) {
            BannerAdWithRemoveView bannerAdViewGroup = view.getBannerAdViewGroup();
            if (bannerAdViewGroup != null)
                bannerAdViewGroup.setAdViewVisibility(false);
        }
        TXTReaderContentView view2 = fragment.contentView;
        if (view2 != null) {
            BannerAdWithRemoveView bannerAdViewGroup = view2.getBannerAdViewGroup();
            if (bannerAdViewGroup != null) {
                bannerAdViewGroup.setRemoveAdTvVisibility(false);
            }
        }
    }

}

/*
 * Callbacks for showing loading or content, dismissing, retrying, closing and tracking events.
 */
package com.draletro.reader.basic.offline.reward;

public interface RewardActionListener {
    void showLoading();
    void showContent();
    void dismiss();
    void onRetry();
    void onClose();
    void trackEvent(String num, String extraKey);
}

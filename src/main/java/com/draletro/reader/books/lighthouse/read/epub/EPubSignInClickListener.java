/*
 * Two shared click listeners, chosen by action. DEFAULT_INSTANCE (0) does nothing. BACK_INSTANCE
 * (1) sends a "mine" page sign-in click event and opens "/login/activity" through ARouter, but
 * only when SharedState reports no logged-in user.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import android.view.View;

import analytics.AnalyticsEvent;

import app.mine.MineFragment;

import app.signals.SharedState;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

public final class EPubSignInClickListener implements View.OnClickListener {
    public static final EPubSignInClickListener DEFAULT_INSTANCE = new EPubSignInClickListener(0);
    public static final EPubSignInClickListener BACK_INSTANCE = new EPubSignInClickListener(1);
    public final int action;

    public EPubSignInClickListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int i = EPubReaderActivity.DEFAULT_VALUE;
                return;
            default:
                int defaultValue = MineFragment.DEFAULT_VALUE;
                // A logged-in user gets neither the event nor the navigation.
                if (!SharedState.getDefault().isLoggedIn()) {
                    AnalyticsEvent analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
                    analyticsEvent.eventType = "C";
                    analyticsEvent.eventName = "f_C_mine_signin";
                    analyticsEvent.pageName = "mine";
                    analyticsEvent.uiName = "signin";
                    analyticsEvent.send();
                    // The login route receives router_source set to "mine" as a string extra.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/activity").withString("router_source", "mine").navigation();
                    return;
                }
                return;
        }
    }
}

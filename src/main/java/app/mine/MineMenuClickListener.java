/*
 * Handles clicks on the user page's menu rows. Type 0 logs a reviews click and opens the reviews
 * page, or the login page when SharedState has no value. Any other type logs a settings click and
 * opens settings. Both events carry the fragment's signText.
 */
package app.mine;

import android.view.View;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import analytics.AnalyticsEvent;

import app.signals.SharedState;

public final class MineMenuClickListener implements View.OnClickListener {

    /**
     * 0 selects reviews; every other value falls to the settings branch.
     */
    public final int type;
    public final MineFragment fragment;

    public MineMenuClickListener(MineFragment MineFragment, int type) {
        this.type = type;
        this.fragment = MineFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                // signText is read at click time, so it holds whatever the fragment last set.
                String str = this.fragment.signText;
                AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
                event.eventType = "C";
                event.eventName = "f_C_mine_reviews";
                event.pageName = "mine";
                event.uiName = "reviews";
                event.paramType = str;
                event.send();
                if (!SharedState.getDefault().hasValue()) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/activity")
                            .withString("router_source", "mine")
                            .navigation();
                } else {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/reviews").navigation();
                }
                return;
            }
            default: {
                String str2 = this.fragment.signText;
                AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
                event.eventType = "C";
                event.eventName = "f_C_mine_setting";
                event.pageName = "mine";
                event.uiName = "setting";
                event.paramType = str2;
                event.send();
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/setting").navigation();
                return;
            }
        }
    }
}

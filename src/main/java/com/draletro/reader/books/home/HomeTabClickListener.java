/*
 * Handles clicks on two home tabs, chosen by kind: 0 is the shelf tab and any other value is the
 * user tab. Both paths ignore a click that DoubleClickUtils.isFastClick reports as too quick.
 * Otherwise they send the tab's analytics event through the view model before asking the activity
 * to show that tab.
 */
package com.draletro.reader.books.home;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.constant.HomeTab;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;

import java.util.Objects;

import app.preferences.UserPreferences;

public final class HomeTabClickListener implements View.OnClickListener {
    /**
     * 0 selects the shelf-tab path; every other value selects the user-tab path.
     */
    public final int kind;
    public final HomeActivity activity;

    public HomeTabClickListener(HomeActivity homeActivity, int i) {
        this.kind = i;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    HomeActivity activity = this.activity;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    if (!DoubleClickUtils.isFastClick()) {
                        UserPreferences preferences = UserPreferences.INSTANCE;
                        Objects.requireNonNull(preferences);
                        // Clears the stored red-dot flag as well as hiding the dot, so hiding it
                        // is not only visual. If the activity's content view is null, the dot step
                        // is skipped but the tab still opens.
                        preferences.setShelfTabRedPoint(false);
                        HomeContentView contentView = activity.contentView;
                        View shelfTabRedPointView;
                        if (contentView != null) {
                            shelfTabRedPointView = contentView.getShelfTabRedPointView();
                        } else {
                            shelfTabRedPointView = null;
                        }
                        if (shelfTabRedPointView != null) {
                            shelfTabRedPointView.setVisibility(8);
                        }
                        // The event is recorded before showShelfTab runs, so it is sent even if
                        // showing the tab fails.
                        activity.getViewModel().trackTabEvent(HomeTab.SHELF);
                        activity.showShelfTab();
                    }
                    return;
                }
            default:
                {
                    HomeActivity activity = this.activity;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    if (!DoubleClickUtils.isFastClick()) {
                        activity.getViewModel().trackTabEvent(HomeTab.ME);
                        activity.showUserTab();
                    }
                    return;
                }
        }
    }
}

/*
 * Stateless click handler, shared through the single instance field. It routes to "/main/activity"
 * with the tab extra set to the name of HomeTab.EXPLORE and a null action extra.
 */
package com.draletro.reader.books.history;

import android.view.View;

import com.draletro.reader.basic.constant.HomeTab;
import router.Router;

public final class ExploreClickListener implements View.OnClickListener {
    public static final ExploreClickListener instance = new ExploreClickListener();

    @Override
    public final void onClick(View view) {
        int i = ReadHistoryActivity.DEFAULT_POSITION;
        HomeTab homeTab = HomeTab.EXPLORE;
        Router.getInstance().build("/main/activity").withSerializable("action", null)
                .withString("tab", homeTab != null ? homeTab.name() : null).navigation();
    }
}

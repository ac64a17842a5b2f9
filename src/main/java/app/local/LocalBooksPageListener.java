/*
 * Reacts to page changes in the local books pager. On each selection it records the current page,
 * refreshes a view marked dirty and reports a page view. When scrolling settles, it posts an
 * indicator update to the activity's handler.
 */
package app.local;

import androidx.viewpager.widget.ViewPager;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.local.LocalBooksActivity;

import analytics.AnalyticsEvent;

public class LocalBooksPageListener implements ViewPager.OnPageChangeListener {
    public final LocalBooksActivity activity;

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    public LocalBooksPageListener(LocalBooksActivity localBooksActivity) {
        this.activity = localBooksActivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE; nothing is posted unless both a handler and an
        // indicator exist.
        if (i == 0 && this.activity.handler != null && this.activity.pageIndicator != null) {
            this.activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    LocalBooksPageListener.this.activity.pageIndicator.update(LocalBooksPageListener.this.activity.currentPage);
                }
            });
        }
    }

    @Override
    public void onPageSelected(int i) {
        this.activity.currentPage = i;
        // Only one dirty view refreshes per selection, search first; if both are dirty, browse
        // waits for the next page change.
        if (this.activity.searchViewDirty) {
            this.activity.searchView.refresh();
            this.activity.searchViewDirty = false;
        } else if (this.activity.browseViewDirty) {
            this.activity.browseView.refresh();
            this.activity.browseViewDirty = false;
        }
        AnalyticsEvent analyticsEvent;
        // Pages 0 and 1 each report a page event; other pages report none.
        if (i == 0) {
            androidx.appcompat.widget.AppHelpers.reportAddSearchPage();
        } else if (i == 1) {
            analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
            analyticsEvent.category = "P";
            analyticsEvent.pageName = "f_P_addFolder";
            analyticsEvent.module = "addFolder";
            analyticsEvent.report();
        }
    }
}

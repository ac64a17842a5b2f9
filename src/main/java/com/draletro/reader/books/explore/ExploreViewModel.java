/*
 * Backs the explore page: it exposes two event streams, decides from remote config whether the
 * page is due for an automatic refresh, and reports page, module, banner, book and category events
 * to analytics. Every report method except reportModuleMoreClick passes its values to send, which
 * builds a fresh AnalyticsEvent with the page name explore each time. reportModuleMoreClick builds
 * its own event and sets no dataId.
 */
package com.draletro.reader.books.explore;

import android.os.SystemClock;

import androidx.lifecycle.ViewModel;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.draletro.reader.basic.model.ExploreBannerModel;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import analytics.AnalyticsEvent;
import app.preferences.UserPreferences;
import app.repository.RemoteConfigManager2;
import app.sync.AppEvents;
import app.sync.MutableEventLiveData;

import java.util.Map;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class ExploreViewModel extends ViewModel {
    /**
     * Both fields point at shared AppEvents instances rather than new ones, so every
     * ExploreViewModel, and anything else holding those instances, sees the same events.
     */
    public final MutableEventLiveData<Pair<Boolean, Boolean>> refreshState;
    public final MutableEventLiveData<Boolean> loadingState;

    public ExploreViewModel() {
        AppEvents appEvents = AppEvents.INSTANCE;
        this.refreshState = AppEvents.networkEvent;
        this.loadingState = AppEvents.boolEvent;
    }

    /**
     * Reads explore_refresh as a whole number of minutes. A missing or non-numeric value, or a
     * stored last refresh time of 0, gives false. Otherwise it is true only when more than that
     * many minutes of elapsedRealtime have passed. For example, with 30, a last time of 1,000,000
     * and a clock of 2,900,000, the 1,900,000 ms gap beats 1,800,000, so it returns true.
     */
    public final boolean shouldAutoRefresh() {
        RemoteConfigManager2 remoteConfigManager2 = RemoteConfigManager2.INSTANCE;
        Integer num = StringsKt.toIntOrNull(FirebaseRemoteConfig.getInstance().getString("explore_refresh"));
        if (num != null) {
            int intValue = num.intValue();
            UserPreferences userPreferences = UserPreferences.INSTANCE;
            if (userPreferences.getLastExploreRefreshTime() == 0) {
                return false;
            }
            long elapsedRealTime = SystemClock.elapsedRealtime();
            if (elapsedRealTime - userPreferences.getLastExploreRefreshTime() > intValue * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * A click on a module's more entry, event type C, with block title and id taken from the map.
     */
    public final void reportModuleMoreClick(ExploreModule exploreModule, Map<String, ? extends Object> map) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
        analyticsEvent.eventName = "f_C_explore_more";
        analyticsEvent.eventType = "C";
        analyticsEvent.pageName = "explore";
        analyticsEvent.pageType = exploreModule.getModuleName();
        analyticsEvent.uiName = "more";
        analyticsEvent.blockTitle = exploreModule.getBlockTitle(map);
        analyticsEvent.blockId = exploreModule.getBlockId(map);
        analyticsEvent.send();
    }

    public final MutableEventLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public final MutableEventLiveData<Pair<Boolean, Boolean>> getRefreshState() {
        return refreshState;
    }

    /**
     * Page view event with only the name and type set besides the page name.
     */
    public final void reportExplorePage() {
        send("f_P_explore", "P", null, null, null, null, null);
    }

    /** A list module came into view; the map, when given, supplies its block title and id. */
    public final void reportModuleExpose(ExploreModule module, Map<String, ? extends Object> map) {
        send("f_E_explore_block", "E", module.getModuleName(), "block", null, module.getBlockTitle(map), module.getBlockId(map));
    }

    /**
     * Primary reports use event type E and secondary ones type C; banner reports pass a null map
     * for block title and id.
     */
    public final void reportBannerPrimaryClick(ExploreModule module, ExploreBannerModel banner) {
        send("f_E_explore_banner", "E", module.getModuleName(), "banner", banner.getBannerId(), module.getBlockTitle(null), module.getBlockId(null));
    }

    public final void reportBannerSecondaryClick(ExploreModule module, ExploreBannerModel banner) {
        send("f_C_explore_banner", "C", module.getModuleName(), "banner", banner.getBannerId(), module.getBlockTitle(null), module.getBlockId(null));
    }

    public final void reportBookPrimaryClick(ExploreModule module, ListBook book, Map<String, ? extends Object> map) {
        // The block id joins the module's block id and the book id with an underscore; for
        // example, b7 and 123 give b7_123.
        send("f_E_explore_bookcover", "E", module.getModuleName(), "bookcover", book.getBookId(), module.getBlockTitle(map), module.getBlockId(map) + "_" + book.getBookId());
    }

    public final void reportBookSecondaryClick(ExploreModule module, ListBook book, Map<String, ? extends Object> map) {
        send("f_C_explore_bookcover", "C", module.getModuleName(), "bookcover", book.getBookId(), module.getBlockTitle(map), module.getBlockId(map) + "_" + book.getBookId());
    }

    public final void reportCategoryPrimaryClick(CategoryItem category) {
        // Category events use a fixed page type and block title and send no block id.
        send("f_E_explore_category", "E", "HOT GENRES", "category", category.getCategoryName(), "category", null);
    }

    public final void reportCategorySecondaryClick(CategoryItem category) {
        send("f_C_explore_category", "C", "HOT GENRES", "category", category.getCategoryName(), "category", null);
    }

    /**
     * Null arguments leave the matching event fields null; the page name is always explore.
     */
    private static void send(String eventName, String eventType, String pageType, String uiName, String dataId, String blockTitle, String blockId) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
        analyticsEvent.eventName = eventName;
        analyticsEvent.eventType = eventType;
        analyticsEvent.pageName = "explore";
        analyticsEvent.pageType = pageType;
        analyticsEvent.uiName = uiName;
        analyticsEvent.dataId = dataId;
        analyticsEvent.blockTitle = blockTitle;
        analyticsEvent.blockId = blockId;
        analyticsEvent.send();
    }
}

package com.draletro.reader.books.explore;

import android.os.SystemClock;

import androidx.lifecycle.ViewModel;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import analytics.AnalyticsEvent;
import app.preferences.UserPreferences;
import app.repository.RemoteConfigManager2;
import app.sync.AppEvents;
import app.sync.MutableEventLiveData;

import java.util.Map;

import kotlin.Pair;
import kotlin.text.StringsKt;

/**
 * Both fields point at shared AppEvents instances, so every ExploreViewModel sees the same refresh
 * and loading events.
 */
public final class ExploreViewModel extends ViewModel {
    public final MutableEventLiveData<Pair<Boolean, Boolean>> refreshState;
    public final MutableEventLiveData<Boolean> loadingState;

    public ExploreViewModel() {
        AppEvents appEvents = AppEvents.INSTANCE;
        this.refreshState = AppEvents.networkEvent;
        this.loadingState = AppEvents.boolEvent;
    }

    public final boolean shouldAutoRefresh() {
        RemoteConfigManager2 remoteConfigManager2 = RemoteConfigManager2.INSTANCE;
        // The config value is in minutes. A missing or non-numeric value turns auto refresh off.
        Integer num = StringsKt.toIntOrNull(FirebaseRemoteConfig.getInstance().getString("explore_refresh"));
        if (num != null) {
            int intValue = num.intValue();
            UserPreferences userPreferences = UserPreferences.INSTANCE;
            // A stored time of 0 means no refresh has been recorded yet, so there is no auto
            // refresh.
            if (userPreferences.getLastExploreRefreshTime() == 0) {
                return false;
            }
            long elapsedRealTime = SystemClock.elapsedRealtime();
            // Compared against elapsedRealtime, so the stored time must come from the same clock.
            // For example, a value of 30 gives 30*60*1000 = 1,800,000 ms.
            if (elapsedRealTime - userPreferences.getLastExploreRefreshTime() > intValue * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a click event for a module's "more" entry. The map supplies the block title and block
     * id.
     */
    public final void reportMoreClick(ExploreModule exploreModule, Map<String, ? extends Object> map) {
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
}

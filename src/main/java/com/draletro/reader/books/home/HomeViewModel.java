package com.draletro.reader.books.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.s_2;
import androidx.lifecycle.u_2;
import androidx.lifecycle.v_2;

import com.blankj.utilcode.util.p_2;
import com.google.android.gms.internal.ads.xa_2;
import com.draletro.reader.basic.constant.HomeTab;
import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.basic.utils.PreferenceDelegate;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;

import analytics.AnalyticsEvent;
import app.sync.AppEvents;
import app.sync.MutableEventLiveData;
import os.HandlerUtils;
import app.preferences.UserPreferences;
import app.repository.BookDataHub;
import app.repository.BookRepository;
import app.repository.HotSearchFilter;
import app.repository.ListRefreshObserver;
import app.repository.ShelfManager;
import app.repository.SyncRunnable;
import app.readhistory.ShelfItem;
import app.tasks2.TaskRunnable;
import threads.ExecutorHolder;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.reflect.j_2;

public final class HomeViewModel extends d0_2 {
    /**
     * elapsedRealtime of the last back press that fell outside the 2500 ms window. It is 0 after a
     * press inside the window, so the next press is measured from 0.
     */
    public long lastBackPressTime;
    public boolean flag;
    public final MutableEventLiveData<Pair<Boolean, Boolean>> pairState;
    public final boolean isNewUser;
    public final MutableEventLiveData<LoginStatus> loginStatus;
    public final MutableEventLiveData<Boolean> boolState;
    public final LiveData<HotSearchModel> hotSearchModel;
    public final v_2<HotSearchModel> hotSearchObserver;
    public final u_2<HotSearchItem> hotSearchItem;
    public final LiveData<HotSearchItem> hotSearchItemView;
    /**
     * Grows by one per shown item and is reduced modulo the list size, e.g. with 3 items it yields
     * 0, 1, 2, 0.
     */
    public int rankIndex;

    public final void showNextHotSearch() {
        List keyRankDataInfos;
        HotSearchItem hotSearchItem = null;
        HotSearchModel hotSearchModel = (HotSearchModel) this.hotSearchModel.d();
        if (!(hotSearchModel == null || (keyRankDataInfos = hotSearchModel.getKeyRankDataInfos()) == null || keyRankDataInfos.isEmpty())) {
            int size = keyRankDataInfos.size();
            int i = this.rankIndex;
            this.rankIndex = i + 1;
            hotSearchItem = (HotSearchItem) keyRankDataInfos.get(i % size);
        }
        // Missing or empty rank data publishes null and schedules nothing, so the rotation stops
        // until this is called again.
        if (hotSearchItem == null) {
            this.hotSearchItem.l(null);
            return;
        }
        this.hotSearchItem.l(hotSearchItem);
        ExecutorHolder.HandlerHolder handlerHolder = ExecutorHolder.handlerHolder;
        TaskRunnable task = new TaskRunnable(this);
        Objects.requireNonNull(handlerHolder);
        // The next step is posted after 5000 ms under the "hot_search_loop_main" token. a()
        // removes everything posted under that token and detaches the hot search observer.
        HandlerUtils.postDelayed(ExecutorHolder.HandlerHolder.handler, task, "hot_search_loop_main", 5000L);
    }

    public final void trackTabEvent(HomeTab homeTab) {
        String eventName;
        String uiName;
        xa_2.g(homeTab, "tab");
        // Each tab maps to a fixed event name and UI name, and every event is sent as type "C" on
        // page "tab". An unmapped value throws.
        switch (homeTab) {
            case SHELF:
                eventName = "f_C_tab_bookshelf";
                uiName = "bookshelf";
                break;
            case EXPLORE:
                eventName = "f_C_tab_explore";
                uiName = "explore";
                break;
            case CREATE:
                eventName = "f_C_tab_create";
                uiName = "create";
                break;
            case ME:
                eventName = "f_C_tab_mine";
                uiName = "mine";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.eventName = eventName;
        analyticsEvent.eventType = "C";
        analyticsEvent.uiName = uiName;
        analyticsEvent.pageName = "tab";
        analyticsEvent.send();
    }

    public final void refreshShelfBooks() {
        ShelfManager shelfManager = ShelfManager.INSTANCE;
        // Every previously attached shelf source is detached first, so only the newest
        // observeShelf() result feeds bookListSource.
        for (LiveData data : ShelfManager.liveSources) {
            ShelfManager.bookListSource.n(data);
        }
        s_2<List<ShelfItem>> bookListSource = ShelfManager.bookListSource;
        LiveData source = shelfManager.observeShelf();
        ShelfManager.liveSources.add(source);
        bookListSource.m(source, ListRefreshObserver.INSTANCE);
        // Sync and repository work run on the shared pool; the executor must be a
        // ThreadPoolExecutor for these casts to succeed.
        Executor executor = ExecutorHolder.executor;
        ((ThreadPoolExecutor) executor).execute(SyncRunnable.INSTANCE);
        BookRepository bookRepository = BookRepository.getInstance();
        Objects.requireNonNull(bookRepository);
        TaskRunnable task = new TaskRunnable(bookRepository);
        ((ThreadPoolExecutor) executor).execute(task);
    }

    @Override
    public void a() {
        Objects.requireNonNull(ExecutorHolder.handlerHolder);
        ExecutorHolder.HandlerHolder.handler.removeCallbacksAndMessages("hot_search_loop_main");
        this.hotSearchModel.k(this.hotSearchObserver);
    }

    public HomeViewModel() {
        UserPreferences preferences = UserPreferences.INSTANCE;
        Objects.requireNonNull(preferences);
        PreferenceDelegate lastColdLaunchTime = UserPreferences.lastColdLaunchTimeDelegate;
        j_2<Object>[] properties = UserPreferences.$$delegatedProperties;
        // The stored cold-launch time is read before it is overwritten with the current time.
        // Reversing the two steps would make isNewUser test the current time instead.
        this.isNewUser = !p_2.a(((Number) lastColdLaunchTime.getValue(preferences, properties[6])).longValue());
        long currentTimeMillis = System.currentTimeMillis();
        lastColdLaunchTime.setValue(preferences, properties[6], currentTimeMillis);
        AppEvents appEvents = AppEvents.INSTANCE;
        this.boolState = AppEvents.flagEvent;
        this.pairState = AppEvents.networkEvent;
        this.loginStatus = AppEvents.loginStatusEvent;
        BookDataHub bookDataHub = BookDataHub.INSTANCE;
        this.hotSearchModel = c0_2.a(BookDataHub.hotSearchData, new HotSearchFilter());
        this.hotSearchObserver = new com.draletro.reader.book.review.all.ReviewObserverDispatcher(this);
        this.hotSearchItem = new u_2<>(null);
        // Same object as hotSearchItem, exposed under the read-only LiveData type.
        this.hotSearchItemView = this.hotSearchItem;
    }
}

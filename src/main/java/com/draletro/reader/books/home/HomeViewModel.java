/*
 * Holds home screen state: back-press timing for the exit callback, shared app events, a rotating
 * hot search word and shelf refreshing. Hot words come from BookDataHub.hotSearchData mapped
 * through HotSearchFilter. showNextHotSearch publishes one word to hotSearchItem and schedules a
 * TaskRunnable on the main handler 5 seconds later, under the token "hot_search_loop_main".
 * onCleared removes those pending posts and the forever observer. The constructor computes
 * isNewUser once, then overwrites the stored last cold launch time.
 */
package com.draletro.reader.books.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.TimeUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.constant.HomeTab;
import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;

import analytics.AnalyticsEvent;
import app.sync.AppEvents;
import app.sync.MutableEventLiveData;
import androidx.core.os.HandlerCompat;
import app.preferences.UserPreferences;
import app.repository.BookDataHub;
import app.repository.BookRepository;
import app.repository.HotSearchFilter;
import app.repository.ListRefreshObserver;
import app.repository.ShelfManager;
import app.repository.SyncRunnable;
import app.readhistory.ShelfItem;
import app.tasks2.TaskRunnable;
import app.executor.ExecutorHolder;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

public final class HomeViewModel extends ViewModel {
    /**
     * elapsedRealtime in ms of the last back press that showed the exit text; ExitAppCallback
     * resets it to 0 after a second press.
     */
    public long lastBackPressTime;
    public boolean flag;
    public final MutableEventLiveData<Pair<Boolean, Boolean>> pairState;
    public final boolean isNewUser;
    public final MutableEventLiveData<LoginStatus> loginStatus;
    public final MutableEventLiveData<Boolean> boolState;
    public final LiveData<HotSearchModel> hotSearchModel;
    public final Observer<HotSearchModel> hotSearchObserver;
    public final MutableLiveData<HotSearchItem> hotSearchItem;
    public final LiveData<HotSearchItem> hotSearchItemView;
    /**
     * Grows by one for each word shown and is never reset here; only its value modulo the list
     * size is used.
     */
    public int rankIndex;

    public final void showNextHotSearch() {
        List keyRankDataInfos;
        HotSearchItem hotSearchItem = null;
        HotSearchModel hotSearchModel = (HotSearchModel) this.hotSearchModel.getValue();
        // A null model or a null or empty word list publishes null and schedules no follow-up
        // post, so the rotation stops there.
        if (!(hotSearchModel == null || (keyRankDataInfos = hotSearchModel.getKeyRankDataInfos()) == null || keyRankDataInfos.isEmpty())) {
            int size = keyRankDataInfos.size();
            int i = this.rankIndex;
            // Post-increment reads the current index first; for example, with 3 words and
            // rankIndex 7, word 1 is shown and rankIndex becomes 8.
            this.rankIndex = i + 1;
            hotSearchItem = (HotSearchItem) keyRankDataInfos.get(i % size);
        }
        if (hotSearchItem == null) {
            this.hotSearchItem.setValue(null);
            return;
        }
        this.hotSearchItem.setValue(hotSearchItem);
        TaskRunnable task = new TaskRunnable(this);
        // The string token lets onCleared cancel every pending rotation post at once.
        HandlerCompat.postDelayed(ExecutorHolder.mainHandler, task, "hot_search_loop_main", 5000L);
    }

    /**
     * Starts the hot word rotation: each hot search list that arrives restarts it from the next
     * word. onCleared stops it.
     */
    public final void loadHotSearch() {
        // Removing first guarantees a single registration however often this is called.
        this.hotSearchModel.removeObserver(this.hotSearchObserver);
        this.hotSearchModel.observeForever(this.hotSearchObserver);
    }

    public final LiveData<HotSearchItem> getHotSearchItemView() {
        return this.hotSearchItemView;
    }

    public final void trackTabEvent(HomeTab homeTab) {
        String eventName;
        String uiName;
        Intrinsics.checkNotNullParameter(homeTab, "tab");
        // Each tab maps to its own event name and UI name; any other value throws
        // NoWhenBranchMatchedException. Every event is sent as type "C" on page "tab".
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
        // Detaches every earlier source before adding a fresh observeShelf source, so the merged
        // list follows only the newest query.
        for (LiveData data : ShelfManager.liveSources) {
            ShelfManager.bookListSource.removeSource(data);
        }
        MediatorLiveData<List<ShelfItem>> bookListSource = ShelfManager.bookListSource;
        LiveData source = shelfManager.observeShelf();
        ShelfManager.liveSources.add(source);
        bookListSource.addSource(source, ListRefreshObserver.INSTANCE);
        Executor executor = ExecutorHolder.executor;
        ((ThreadPoolExecutor) executor).execute(SyncRunnable.INSTANCE);
        BookRepository bookRepository = BookRepository.getInstance();
        Objects.requireNonNull(bookRepository);
        TaskRunnable task = new TaskRunnable(bookRepository);
        ((ThreadPoolExecutor) executor).execute(task);
    }

    @Override
    public void onCleared() {
        ExecutorHolder.mainHandler.removeCallbacksAndMessages("hot_search_loop_main");
        this.hotSearchModel.removeObserver(this.hotSearchObserver);
    }

    public HomeViewModel() {
        UserPreferences preferences = UserPreferences.INSTANCE;
        Objects.requireNonNull(preferences);
        // Reads the stored time before overwriting it below; reversing the order would make every
        // launch look like today. isNewUser is true when the previous cold launch was not today.
        this.isNewUser = !TimeUtils.isToday(preferences.getLastColdLaunchTime());
        long currentTimeMillis = System.currentTimeMillis();
        preferences.setLastColdLaunchTime(currentTimeMillis);
        AppEvents appEvents = AppEvents.INSTANCE;
        // These are the shared AppEvents instances, not copies, so a value posted anywhere in the
        // app reaches this view model's observers.
        this.boolState = AppEvents.flagEvent;
        this.pairState = AppEvents.networkEvent;
        this.loginStatus = AppEvents.loginStatusEvent;
        BookDataHub bookDataHub = BookDataHub.instance;
        this.hotSearchModel = Transformations.map(BookDataHub.hotSearchData, new HotSearchFilter());
        this.hotSearchObserver = new com.draletro.reader.book.review.all.ReviewObserverDispatcher(this);
        this.hotSearchItem = new MutableLiveData<>(null);
        // Exposes the same MutableLiveData under the read-only LiveData type.
        this.hotSearchItemView = this.hotSearchItem;
    }
}

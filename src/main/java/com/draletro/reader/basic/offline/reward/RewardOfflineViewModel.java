/*
 * Keeps a page state and a reward-loaded flag as separate LiveData and merges them into one Pair
 * stream. Whenever either source changes, a new pair is built from the changed value and the other
 * source's current value. Both setters use setValue, so they must run on the main thread.
 */
package com.draletro.reader.basic.offline.reward;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Pair;

import app.repository.EmptyState;
import app.repository.SyncStatus;

public final class RewardOfflineViewModel extends ViewModel {
    public final MutableLiveData<SyncStatus> pageInfoLiveData = new MutableLiveData<>(EmptyState.INSTANCE);
    public final MutableLiveData<Boolean> rewardLoadedLiveData = new MutableLiveData<>(Boolean.FALSE);
    public final MediatorLiveData<Pair<Boolean, SyncStatus>> mergedResultLiveData;

    public RewardOfflineViewModel() {
        final MediatorLiveData<Pair<Boolean, SyncStatus>> mergedLiveData = new MediatorLiveData<>();
        // The page-state observer pairs each new state with the current flag, and the flag
        // observer pairs each new flag with the current state. Either change therefore refreshes
        // the merged Pair.
        mergedLiveData.addSource(pageInfoLiveData, new RewardStateObserver(mergedLiveData, this));
        mergedLiveData.addSource(rewardLoadedLiveData, new RewardResultObserver(mergedLiveData, this));
        mergedResultLiveData = mergedLiveData;
    }

    public final void postPageInfo(SyncStatus info) {
        pageInfoLiveData.setValue(info);
    }

    public final void resetReward() {
        // The flag is cleared before the page state. While the merged stream is observed, it emits
        // twice: first (false, old state), then (false, EmptyState).
        rewardLoadedLiveData.setValue(false);
        pageInfoLiveData.setValue(EmptyState.INSTANCE);
    }
}

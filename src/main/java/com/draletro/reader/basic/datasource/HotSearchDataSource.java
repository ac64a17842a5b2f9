package com.draletro.reader.basic.datasource;

import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;

import app.repository.KeyedAsyncLiveData;

/**
 * Keyed async LiveData under the key "hot_search_words". It loads hot search words from
 * HotSearchRepository and stays in the repository's listeners while active, so that saveHotSearch
 * can trigger a reload.
 */
public final class HotSearchDataSource extends KeyedAsyncLiveData<HotSearchModel> {

    public final HotSearchRepository repository;

    public HotSearchDataSource(HotSearchRepository repository) {
        super("hot_search_words");
        this.repository = repository;
    }

    @Override
    public void onActive() {
        super.onActive();
        // Registered only while active, so a save refreshes only sources that have observers.
        repository.listeners.add(this);
    }

    @Override
    public void onInactive() {
        repository.listeners.remove(this);
    }

    @Override
    public HotSearchModel compute() {
        // Returns null when nothing is cached or the cache cannot be read, as loadHotSearch does.
        return repository.loadHotSearch();
    }
}

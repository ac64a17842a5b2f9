/*
 * Holds the bookshelf screen state. Each book list from ShelfManager is sorted by the sort type
 * stored in user preferences and cached in sortedItems, and publishItems emits that list followed
 * by an add-book tile and the recommendation header through a mediator LiveData. The cache lets
 * setSortType re-sort and republish without waiting for the source. A selection list, a file-id
 * lookup over the published list and analytics helpers sit alongside.
 */
package com.draletro.reader.books.shelf;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import analytics.AnalyticsEvent;
import analytics.AppsFlyerEvent;
import app.book.Book;
import app.preferences.UserPreferences;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;
import androidx.arch.core.util.Function;
import app.repository.AsyncLiveData;
import app.repository.ShelfManager;
import app.repository.BookSaveTask;
import app.repository.ItemInsertTask;
import app.repository.SyncStatus;
import app.sync.AppEvents;
import app.sync.MutableEventLiveData;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.constant.ShelfSortType;
import com.draletro.reader.basic.model.LocalBook;
import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel;
import com.draletro.reader.books.lighthouse.basic.util.StringUtils;
import com.draletro.reader.books.shelf.recommend.RecommendBookItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class ShelfViewModel extends ViewModel {
    public boolean hasPendingSelection;
    public ShelfItem selectedItem;
    public List<LocalBook> localBooks;
    // Every change of the selection is published through selectedItemsNotifier.
    public final ArrayList<ShelfItem> selectedItems = new ArrayList<ShelfItem>() {
        // Only the overridden add, addAll(collection), clear, remove and removeAt publish;
        // inherited mutators such as set or add at an index change the list without notifying.
        @Override
        public boolean add(ShelfItem shelfItem) {
            // setValue must run on the main thread, so every notifying change to this list has to
            // happen there.
            boolean result = super.add(shelfItem);
            // The value passed is this same mutable list each time, not a snapshot.
            ShelfViewModel.this.selectedItemsNotifier.setValue(this);
            return result;
        }

        @Override
        public boolean addAll(Collection<? extends ShelfItem> collection) {
            boolean result = super.addAll(collection);
            ShelfViewModel.this.selectedItemsNotifier.setValue(this);
            return result;
        }

        @Override
        public void clear() {
            super.clear();
            ShelfViewModel.this.selectedItemsNotifier.setValue(this);
        }

        // Notifies even when the item was absent and false is returned; remove(Object) funnels
        // here after its type check.
        public boolean remove(ShelfItem shelfItem) {
            boolean result = super.remove(shelfItem);
            ShelfViewModel.this.selectedItemsNotifier.setValue(this);
            return result;
        }

        public boolean contains(ShelfItem shelfItem) {
            return super.contains(shelfItem);
        }

        @Override
        public final boolean contains(Object o) {
            if (!(o instanceof ShelfItem)) {
                return false;
            }
            return contains((ShelfItem) o);
        }

        public int getSize() {
            return super.size();
        }

        public int indexOf(ShelfItem shelfItem) {
            return super.indexOf(shelfItem);
        }

        @Override
        public final int indexOf(Object o) {
            if (!(o instanceof ShelfItem)) {
                return -1;
            }
            return indexOf((ShelfItem) o);
        }

        public int lastIndexOf(ShelfItem shelfItem) {
            return super.lastIndexOf(shelfItem);
        }

        @Override
        public final int lastIndexOf(Object o) {
            if (!(o instanceof ShelfItem)) {
                return -1;
            }
            return lastIndexOf((ShelfItem) o);
        }

        // Index removal goes through removeAt so it notifies as well.
        @Override
        public final ShelfItem remove(int i) {
            return removeAt(i);
        }

        @Override
        public final boolean remove(Object o) {
            if (!(o instanceof ShelfItem)) {
                return false;
            }
            return remove((ShelfItem) o);
        }

        public ShelfItem removeAt(int i) {
            ShelfItem result = super.remove(i);
            ShelfViewModel.this.selectedItemsNotifier.setValue(this);
            return result;
        }

        @Override
        public final int size() {
            return getSize();
        }
    };
    public final MutableLiveData<List<ShelfItem>> selectedItemsNotifier = new MutableLiveData<>();
    /**
     * The same object as selectedItemsNotifier, typed as LiveData so callers cannot set values
     * through it.
     */
    public final LiveData<List<ShelfItem>> selectedItemsView = selectedItemsNotifier;
    /**
     * Starts empty, is replaced on each book list emission, and is re-sorted by setSortType.
     */
    public List<? extends ShelfItem> sortedItems = CollectionsKt.emptyList();
    /**
     * Built with a null argument; while its model is null, both recommend tracking methods return
     * without sending.
     */
    public RecommendBookItem recommendHeader = new RecommendBookItem(null);
    public final MediatorLiveData<List<ShelfItem>> shelfMerger;
    public final LiveData<List<ShelfItem>> shelfItems;
    public final LiveData<SyncStatus> statusLive;
    public final LiveData<Integer> indexOfFileLive;
    public final MutableEventLiveData<Pair<Boolean, Boolean>> rewardFlags;

    public ShelfViewModel() {
        MediatorLiveData<List<ShelfItem>> merger = new MediatorLiveData<>();
        // The mapped value is the sorted list; what reaches the mediator is left to the observer,
        // which gets this view model and the merger.
        merger.addSource(Transformations.map(ShelfManager.bookList, new Function() {
            @Override
            public final Object apply(Object obj) {
                List items = (List) obj;
                ShelfViewModel model = ShelfViewModel.this;
                // Each emission re-sorts with the sort type current at that moment.
                model.sortedItems = model.sortItems(items);
                return ShelfViewModel.this.sortedItems;
            }
        }), new com.draletro.reader.basic.offline.reward.RewardStateObserver(this, merger));
        merger.addSource(ShelfManager.recommendBooksCache,
                new com.draletro.reader.basic.offline.reward.RewardResultObserver(this, merger));
        shelfMerger = merger;
        shelfItems = shelfMerger;
        statusLive = ShelfManager.syncStatus;
        // Position of the book with the given file id in the shelf list, or -1.
        indexOfFileLive = Transformations.map(AppEvents.fileIdEvent, new Function() {
            @Override
            public final Object apply(Object obj) {
                String fileId = (String) obj;
                // The index counts every published entry up to the match; with no published list
                // yet it is -1. E.g. [entry, book with fileId x, tile, header] and event x give 1.
                List<ShelfItem> list = ShelfViewModel.this.shelfItems.getValue();
                int i;
                if (list != null) {
                    i = 0;
                    for (ShelfItem shelfItem : list) {
                        // Read-history entries never match, even with the same id; only Book items
                        // are compared by fileId.
                        if (shelfItem instanceof Book && Intrinsics.areEqual(((Book) shelfItem).fileId, fileId)) {
                            return i;
                        }
                        i++;
                    }
                }
                i = -1;
                return i;
            }
        });
        rewardFlags = AppEvents.networkEvent;
    }

    /**
     * A Book is watched through BookSaveTask and ToBookMapper, a read-history entry through
     * ItemInsertTask and ToBookItemMapper, which also starts a shelf rebuild for a non-null value;
     * any other item gets a LiveData already holding null.
     */
    public final LiveData<ShelfItem> observeItem(ShelfItem shelfItem) {
        AsyncLiveData source;
        Function mapper;
        if (shelfItem instanceof Book) {
            source = new BookSaveTask((Book) shelfItem);
            mapper = new ToBookMapper<>();
        } else {
            if (!(shelfItem instanceof ReadHistoryEntry)) {
                return new MutableLiveData<>(null);
            }
            source = new ItemInsertTask((ReadHistoryEntry) shelfItem);
            mapper = new ToBookItemMapper<>();
        }
        return Transformations.map(source, mapper);
    }

    /**
     * Maps the stored code back to a constant by its type value; a code that matches no constant
     * falls back to BY_READ.
     */
    public final ShelfSortType getSortType() {
        UserPreferences preferences = UserPreferences.INSTANCE;
        int i = preferences.getSortType();
        for (ShelfSortType type : ShelfSortType.values()) {
            if (type.getType() == i) {
                return type;
            }
        }
        return ShelfSortType.BY_READ;
    }

    public final void trackRecommendClick() {
        RecommendBooksModel model = recommendHeader.model;
        if (model == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventType = "C";
        event.eventName = "f_C_bookshelf_recom";
        event.pageName = "bookshelf";
        event.uiName = "recom";
        // Format characters are stripped from the title before it is sent as the block title.
        event.blockTitle = StringUtils.removeFormatChars(model.getTitle());
        event.blockId = model.getRecommendId();
        event.send();
    }

    /**
     * Exposure of the recommend block. Nothing is sent while the header has no model.
     */
    public final void trackBooksExposure() {
        RecommendBooksModel model = recommendHeader.model;
        if (model == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventType = "E";
        event.eventName = "f_E_bookshelf_recom";
        event.pageName = "bookshelf";
        event.uiName = "recom";
        event.blockTitle = StringUtils.removeFormatChars(model.getTitle());
        event.blockId = model.getRecommendId();
        event.send();
    }

    public final void trackBookCoverClick(ShelfItem item, int position) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = "f_C_bookshelf_bookcover";
        event.eventType = "C";
        event.pageName = "bookshelf";
        event.uiName = "bookcover";
        event.dataType = item.getFileName();
        event.dataId = item.getBookId();
        event.blockTitle = item.getBlockTitle();
        event.blockId = item.getBlockId();
        // Sent as a decimal string, e.g. position 3 becomes "3".
        event.position = String.valueOf(position);
        event.send();
    }

    public final void trackPageView() {
        // The same page-view name goes out through both event classes.
        AppsFlyerEvent afEvent = new AppsFlyerEvent();
        afEvent.eventName = "f_P_bookshelf";
        afEvent.track();

        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = "f_P_bookshelf";
        event.eventType = "P";
        event.pageName = "bookshelf";
        event.send();
    }

    /**
     * The type is saved first because sortItems reads it back from preferences; the cached list is
     * then re-sorted and the mediator set directly.
     */
    public final void setSortType(ShelfSortType value) {
        UserPreferences preferences = UserPreferences.INSTANCE;
        int type = value.getType();
        preferences.setSortType(type);
        sortedItems = sortItems(sortedItems);
        publishItems(shelfMerger);
    }

    /**
     * Returns a new stable-sorted list and leaves the argument untouched, so equal keys keep their
     * order; a sort type with no comparator here throws NoWhenBranchMatchedException.
     */
    public final List<ShelfItem> sortItems(List<? extends ShelfItem> list) {
        ShelfSortType type = getSortType();
        Comparator comparator;
        switch (type) {
            case BY_ADDED:
                comparator = new AddedTimeComparator<>();
                break;
            case BY_READ:
                comparator = new ReadTimeComparator<>();
                break;
            case BY_TITLE:
                comparator = new TitleComparator<>();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return CollectionsKt.sortedWith(list, comparator);
    }

    /**
     * Builds a new list each call: sorted books, an add-book tile only while there are fewer than
     * 100 books, then the header last. E.g. 99 books give 101 entries with the tile, and 100 books
     * give 101 without it.
     */
    public final void publishItems(MediatorLiveData<List<ShelfItem>> liveData) {
        ArrayList items = new ArrayList();
        items.addAll(sortedItems);
        if (sortedItems.size() < 100) {
            items.add(new AddBookItem());
        }
        items.add(recommendHeader);
        liveData.setValue(items);
    }

}

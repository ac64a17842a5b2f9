/*
 * Handles the reader's add-to-shelf and night mode buttons for ReaderFragment, and the action
 * chosen at construction selects the button. When the book has no read record, the shelf branch
 * checks shelf room and then observes the read record LiveData through ReaderStatusObserver. When
 * a record exists, it inserts that record through ItemInsertTask, maps the result with
 * SearchResponseCallback and passes it to ResultDispatcher. The night mode branch flips the theme,
 * saves progress, reapplies the theme to the content view, sibling fragments and every page, then
 * hides navigation. Both branches ignore fast repeat taps and send an analytics event when they go
 * ahead.
 */
package com.draletro.reader.read.txt;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.offline.reward.ResultDispatcher;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.lighthouse.search.SearchResponseCallback;

import java.util.Objects;

import analytics.AnalyticsEvent;
import app.preferences.ThemeManager;
import app.readhistory.ReadHistoryEntry;
import app.repository.ItemInsertTask;
import app.repository.ShelfManager;

public final class ShelfNightClickListener implements View.OnClickListener {
    // 0 handles the add-to-shelf button, any other value the night mode button.
    public final int action;
    public final ReaderFragment readerFragment;

    public ShelfNightClickListener(ReaderFragment readerFragment, int action) {
        this.action = action;
        this.readerFragment = readerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                if (!DoubleClickUtils.isFastClick()) {
                    final ReaderFragment readerFragment = this.readerFragment;
                    ReadHistoryEntry readHistoryEntry = readerFragment.getViewModel().readRecord;
                    // With no read record yet, shelf room is checked first; a full shelf shows the
                    // limit dialog and sends no event.
                    if (readHistoryEntry == null) {
                        if (!ShelfManager.INSTANCE.hasShelfRoom()) {
                            Context requireContext = readerFragment.requireContext();
                            Integer valueOf = Integer.valueOf(R.string.dialog_title_shelf_limit);
                            Integer valueOf2 = Integer.valueOf(R.string.dialog_desc_shelf_limit);
                            String string = readerFragment.getString(R.string.ok);
                            DialogUtilKt.createDialog(requireContext, valueOf, valueOf2, new ButtonAction(string), null, null).show();
                            return;
                        }
                        LiveData readRecordLiveData = readerFragment.getViewModel().getReadRecordLiveData();
                        LifecycleOwner viewLifecycleOwner = readerFragment.getViewLifecycleOwner();
                        // ReaderStatusObserver with action 1 handles each emitted entry by
                        // updating the cover, the toast and the top bar.
                        readRecordLiveData.observe(viewLifecycleOwner, new ReaderStatusObserver(readerFragment, 1));
                    } else {
                        ReaderViewModel viewModel = readerFragment.getViewModel();
                        Objects.requireNonNull(viewModel);
                        ShelfManager shelfManager = ShelfManager.INSTANCE;
                        // With a record present, the entry goes through ItemInsertTask and is
                        // mapped by SearchResponseCallback with the view model before
                        // ResultDispatcher receives it.
                        LiveData shelfLiveData = Transformations.map(new ItemInsertTask(readHistoryEntry), new SearchResponseCallback(viewModel));
                        LifecycleOwner viewLifecycleOwner2 = readerFragment.getViewLifecycleOwner();
                        shelfLiveData.observe(viewLifecycleOwner2, new ResultDispatcher(readerFragment));
                    }
                    ReaderViewModel viewModel2 = readerFragment.getViewModel();
                    Objects.requireNonNull(viewModel2);
                    AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                    analyticsEvent.eventName = "f_C_reading_addShelf";
                    analyticsEvent.eventType = "C";
                    analyticsEvent.uiName = "addShelf";
                    analyticsEvent.pageName = "reading";
                    analyticsEvent.pageId = viewModel2.bookId;
                    analyticsEvent.pageType = viewModel2.getSourceName();
                    AnalyticsParams analyticsParams = viewModel2.analyticsParams;
                    analyticsEvent.sessionId = analyticsParams != null ? analyticsParams.getPsid() : null;
                    AnalyticsParams analyticsParams2 = viewModel2.analyticsParams;
                    analyticsEvent.blockTitle = analyticsParams2 != null ? analyticsParams2.getBlockTitle() : null;
                    AnalyticsParams analyticsParams3 = viewModel2.analyticsParams;
                    analyticsEvent.blockId = analyticsParams3 != null ? analyticsParams3.getBlockId() : null;
                    analyticsEvent.send();
                    return;
                }
                return;
            default:
                if (!DoubleClickUtils.isFastClick()) {
                    ThemeManager themeManager = ThemeManager.INSTANCE;
                    // Night mode is flipped before anything is redrawn, so applyTheme and the
                    // rebinds below read the new value.
                    themeManager.setNightMode(!themeManager.isNightMode());
                    final ReaderFragment readerFragment2 = this.readerFragment;
                    // Progress is saved before the views are restyled.
                    readerFragment2.getViewModel().progressStore.save();
                    TXTReaderContentView tXTReaderContentView = readerFragment2.contentView;
                    if (tXTReaderContentView != null) {
                        tXTReaderContentView.applyTheme();
                    }
                    FragmentManager parentFragmentManager = readerFragment2.getParentFragmentManager();
                    // Only fragments of the parent manager that implement Callback get
                    // onThemeChanged; this fragment's own child fragments are not visited.
                    for (Fragment fragment : parentFragmentManager.getFragments()) {
                        if (fragment instanceof Callback) {
                            ((Callback) fragment).onThemeChanged();
                        }
                    }
                    ReaderPageAdapter readerPageAdapter = readerFragment2.pagesAdapter;
                    // The count is 0 when the adapter is null, which skips the rebind.
                    int c = readerPageAdapter != null ? readerPageAdapter.getItemCount() : 0;
                    if (c > 0) {
                        RecyclerView.Adapter adapter = readerFragment2.pagesAdapter;
                        if (adapter != null) {
                            // Payload 0 over positions 0 to c-1 asks for a partial rebind of every
                            // page; with 5 pages, positions 0 to 4 are rebound.
                            adapter.notifyItemRangeChanged(0, c, Integer.valueOf(0));
                        }
                    }
                    ReaderViewModel viewModel3 = readerFragment2.getViewModel();
                    Objects.requireNonNull(viewModel3);
                    AnalyticsEvent analyticsEvent2 = new AnalyticsEvent();
                    analyticsEvent2.eventName = "f_C_reading_nightMode";
                    analyticsEvent2.eventType = "C";
                    analyticsEvent2.uiName = "nightMode";
                    analyticsEvent2.pageName = "reading";
                    analyticsEvent2.pageId = viewModel3.bookId;
                    analyticsEvent2.pageType = viewModel3.getSourceName();
                    AnalyticsParams analyticsParams4 = viewModel3.analyticsParams;
                    analyticsEvent2.sessionId = analyticsParams4 != null ? analyticsParams4.getPsid() : null;
                    AnalyticsParams analyticsParams5 = viewModel3.analyticsParams;
                    analyticsEvent2.blockTitle = analyticsParams5 != null ? analyticsParams5.getBlockTitle() : null;
                    AnalyticsParams analyticsParams6 = viewModel3.analyticsParams;
                    analyticsEvent2.blockId = analyticsParams6 != null ? analyticsParams6.getBlockId() : null;
                    analyticsEvent2.send();
                    TXTReaderContentView tXTReaderContentView2 = readerFragment2.contentView;
                    if (tXTReaderContentView2 != null) {
                        // Navigation is hidden last, after the event is sent.
                        tXTReaderContentView2.hideNavigation();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

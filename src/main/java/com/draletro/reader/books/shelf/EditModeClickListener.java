/*
 * Handles two shelf clicks chosen by type. Type 0 toggles edit mode: with items and an adapter
 * present, an adapter already in edit mode is handed to ShelfFragment.exitEditMode. Otherwise edit
 * mode is entered by updating the adapter, the back-press callback, the home tabs and the edit
 * controls in turn. Any other type dismisses the local books found view, guarded against rapid
 * repeated clicks.
 */
package com.draletro.reader.books.shelf;

import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.R;
import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;

import analytics.AnalyticsEvent;

public final class EditModeClickListener implements View.OnClickListener {
    // Selects the action: 0 toggles edit mode, anything else hides the local books view.
    public final int type;
    public final ShelfFragment fragment;

    public EditModeClickListener(ShelfFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                ShelfFragment f = fragment;
                // With no sorted items, or with no adapter, the click does nothing, so edit mode
                // cannot be entered on an empty shelf.
                if (!f.getViewModel().sortedItems.isEmpty()) {
                    ShelfBooksAdapter adapter = f.adapter;
                    if (adapter != null) {
                        // Leaving edit mode is delegated to the fragment and returns before the
                        // analytics event, so the event is reported only on entering.
                        if (adapter.editMode) {
                            f.exitEditMode();
                            return;
                        }
                        AnalyticsEvent event = new AnalyticsEvent();
                        event.name = "f_C_bookshelf_edit";
                        event.type = "C";
                        event.page = "bookshelf";
                        event.action = "edit";
                        event.report();
                        ShelfContentView shelfContentView = f.contentView;
                        if (shelfContentView != null) {
                            TextView editButton = shelfContentView.getEditButton();
                            if (editButton != null) {
                                // The edit button becomes a cancel button, so the next type 0
                                // click finds editMode true and exits.
                                editButton.setText(R.string.cancel);
                            }
                        }
                        ShelfBooksAdapter adapter2 = f.adapter;
                        if (adapter2 != null) {
                            adapter2.editMode = true;
                            // All rows are rebound, from position 0 up to getItemCount, so each
                            // one redraws after editMode changes; e.g. with 12 items, positions 0
                            // to 11 are redrawn.
                            adapter2.notifyItemRangeChanged(0, adapter2.getItemCount());
                        }
                        OnBackPressedCallback backPressedCallback = f.backPressedCallback;
                        if (backPressedCallback != null) {
                            // Enabling the callback makes the activity route back presses to it
                            // while in edit mode, instead of its default back handling.
                            backPressedCallback.setEnabled(true);
                        }
                        FragmentActivity activity = f.getActivity();
                        // Only a HomeActivity host has its tabs hidden; any other host, or none
                        // once the fragment is detached, skips this step.
                        if (activity != null && (activity instanceof HomeActivity)) {
                            ((HomeActivity) activity).setTabsHidden(true);
                        }
                        ShelfContentView shelfContentView2 = f.contentView;
                        // Each edit control is fetched afresh and null-checked, and
                        // setVisibility(0) is View.VISIBLE; a missing control is simply skipped.
                        View bottomBar = shelfContentView2 != null ? shelfContentView2.getBottomBar() : null;
                        if (bottomBar != null) {
                            bottomBar.setVisibility(0);
                        }
                        ShelfContentView shelfContentView3 = f.contentView;
                        View bottomBarDivider = shelfContentView3 != null ? shelfContentView3.getBottomBarDivider() : null;
                        if (bottomBarDivider != null) {
                            bottomBarDivider.setVisibility(0);
                        }
                        ShelfContentView shelfContentView4 = f.contentView;
                        TextView selectAllTv = shelfContentView4 != null ? shelfContentView4.getSelectAllTv() : null;
                        if (selectAllTv != null) {
                            selectAllTv.setVisibility(0);
                        }
                        ShelfContentView shelfContentView5 = f.contentView;
                        TextView removeTv = shelfContentView5 != null ? shelfContentView5.getRemoveTv() : null;
                        if (removeTv != null) {
                            removeTv.setVisibility(0);
                        }
                        ShelfContentView shelfContentView6 = f.contentView;
                        View editModeDivider = shelfContentView6 != null ? shelfContentView6.getEditModeDivider() : null;
                        if (editModeDivider != null) {
                            editModeDivider.setVisibility(0);
                        }
                        ShelfContentView shelfContentView7 = f.contentView;
                        RecyclerView recyclerView = shelfContentView7 != null ? shelfContentView7.getBooksListView() : null;
                        if (recyclerView != null) {
                            // Re-evaluates the recommend title for the list, as
                            // ShelfScrollListener does on every scroll.
                            f.updateRecommendTitleVisibility(recyclerView);
                        }
                    }
                }
                return;
            }
            default: {
                ShelfFragment f = fragment;
                // Acts only when isFastClick returns false, so a click it reports as too quick
                // after the previous one is dropped.
                if (!DoubleClickUtils.isFastClick()) {
                    ShelfContentView contentView = f.contentView;
                    if (contentView != null) {
                        contentView.hideLocalBooksFoundView();
                    }
                }
                return;
            }
        }
    }
}

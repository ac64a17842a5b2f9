/*
 * One click listener class serves two unrelated targets, and the constructor that runs decides
 * which. The dialog-button form forwards the click to the action's own callback, passing the
 * dialog and the view. The shelf form toggles select-all on the bookshelf. The id field records
 * which constructor ran, and onClick uses it to cast target and owner back to the matching types.
 */
package com.draletro.reader.books.lighthouse.basic.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.shelf.ShelfContentView;
import com.draletro.reader.books.shelf.ShelfFragment;

import analytics.AnalyticsEvent;

// Click handler for dialog buttons and the shelf select-all toggle
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Stored as Object so both forms can share these fields. The casts in onClick depend on id
     * matching the constructor that set them.
     */
    public final Object target;
    public final Object owner;
    public final int id;

    public ActionClickListener(ButtonAction target, ButtonDialog owner) {
        id = 0;
        this.target = target;
        this.owner = owner;
    }

    public ActionClickListener(ShelfContentView target, ShelfFragment owner) {
        id = 1;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Only the two constructors set id, to 0 or 1, and any value other than 0 takes the shelf
        // path.
        switch (id) {
            case 0: {
                ButtonAction button = (ButtonAction) target;
                ButtonDialog dialog = (ButtonDialog) owner;
                button.getOnClickListener().invoke(dialog, view);
                return;
            }
            default: {
                ShelfContentView contentView = (ShelfContentView) target;
                ShelfFragment fragment = (ShelfFragment) owner;

                int i = ShelfFragment.INITIAL_INDEX;

                // Clicks that DoubleClickUtils flags as fast repeats are dropped before the label
                // check, so a quick double tap does not toggle twice.
                if (DoubleClickUtils.isFastClick()) {
                    return;
                }

                boolean isAllSelect;
                // The current label decides the direction. If it reads the select-all string,
                // every item is selected and the label becomes cancel. Otherwise the selection is
                // cleared and the label goes back to select-all. Each branch first sends its own
                // click analytics event.
                if (Intrinsics.areEqual(contentView.getSelectAllTv().getText(), fragment.getString(R.string.main_bottom_edit_select_all))) {
                    fragment.getViewModel();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventType = "C";
                    event.eventName = "f_C_bookshelf_selectAll";
                    event.pageName = "bookshelf";
                    event.uiName = "selectAll";
                    event.send();
                    contentView.getSelectAllTv().setText(fragment.getString(R.string.cancel));
                    isAllSelect = true;
                } else {
                    fragment.getViewModel();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventType = "C";
                    event.eventName = "f_C_bookshelf_cancel";
                    event.pageName = "bookshelf";
                    event.uiName = "cancel";
                    event.send();
                    contentView.getSelectAllTv().setText(fragment.getString(R.string.main_bottom_edit_select_all));
                    isAllSelect = false;
                }
                // The label and the selection change together, so the next click reads the new
                // label and flips the other way.
                fragment.setAllItemsSelected(isAllSelect);
                return;
            }
        }
    }
}

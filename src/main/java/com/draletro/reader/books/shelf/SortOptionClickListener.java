/*
 * Handles taps in the sort options sheet: kind 0 chooses sort by added time and any other kind
 * sort by title. Each tap closes the sheet first, then stores the choice through the fragment's
 * view model, which re-sorts and republishes the shelf.
 */
package com.draletro.reader.books.shelf;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.draletro.reader.basic.constant.ShelfSortType;

public final class SortOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final BottomSheetDialog sortDialog;
    public final ShelfFragment fragment;

    public SortOptionClickListener(BottomSheetDialog sortDialog, ShelfFragment fragment, int kind) {
        this.kind = kind;
        this.sortDialog = sortDialog;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(
            View view) {
        switch (this.kind) {
            case 0:
                sortDialog.dismiss();
                fragment.getViewModel().setSortType(ShelfSortType.BY_ADDED);
                return;
            default:
                sortDialog.dismiss();
                fragment.getViewModel().setSortType(ShelfSortType.BY_TITLE);
                return;
        }
    }
}

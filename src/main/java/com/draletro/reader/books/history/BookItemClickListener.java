/*
 * Handles a tap on a whole history row, using the adapter, holder, position and item captured when
 * the row was bound. In selection mode it flips the row between selected and unselected. It
 * updates the adapter's selectedPositions and books together, then sets the checkbox to match.
 * Outside selection mode it forwards the tap to the adapter's clickCallback, if one was given.
 */
package com.draletro.reader.books.history;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.booklist.ItemClickCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.readhistory.ReadHistoryItem;

import java.util.List;


public final class BookItemClickListener implements View.OnClickListener {
    public final HistoryAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int position;
    public final ReadHistoryItem item;

    @Override
    public final void onClick(View view) {
        HistoryAdapter historyAdapter = this.adapter;
        RecyclerView.ViewHolder holder = this.holder;
        int i = this.position;
        ReadHistoryItem readHistoryItem = this.item;
        Intrinsics.checkNotNullParameter(historyAdapter, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Intrinsics.checkNotNullParameter(readHistoryItem, "$this_run");
        if (historyAdapter.selectionMode) {
            List<Integer> list = historyAdapter.selectedPositions;
            // The cast assumes an ItemViewHolder; the adapter attaches this listener only to rows
            // bound with that holder type.
            CheckBox checkBox = ((HistoryAdapter.ItemViewHolder) holder).checkBox;
            boolean checked;
            // In selection mode a tap toggles the row's selection instead of opening it.
            if (CollectionsKt.contains(list, checkBox.getTag())) {
                // Boxing to Integer makes this List.remove(Object), which drops the value i rather
                // than the element at index i; with [5, 2] and i = 2 the list becomes [5].
                historyAdapter.selectedPositions.remove(Integer.valueOf(i));
                historyAdapter.books.remove(readHistoryItem);
                checkBox = ((HistoryAdapter.ItemViewHolder) holder).checkBox;
                checked = false;
            } else {
                historyAdapter.selectedPositions.add(Integer.valueOf(i));
                historyAdapter.books.add(readHistoryItem);
                checkBox = ((HistoryAdapter.ItemViewHolder) holder).checkBox;
                checked = true;
            }
            // Both lists are updated before setChecked. A CheckChangeListener fired by this call
            // therefore finds the state already matching, as long as the tag still equals this
            // position, and makes no second change.
            checkBox.setChecked(checked);
        } else {
            ItemClickCallback<ReadHistoryItem> itemClickCallback = historyAdapter.clickCallback;
            if (itemClickCallback != null) {
                Intrinsics.checkNotNullExpressionValue(view, "view");
                itemClickCallback.onItemClick(view, i, readHistoryItem);
            }
        }
    }

    public BookItemClickListener(HistoryAdapter historyAdapter, RecyclerView.ViewHolder holder, int i, ReadHistoryItem readHistoryItem) {
        this.adapter = historyAdapter;
        this.holder = holder;
        this.position = i;
        this.item = readHistoryItem;
    }
}

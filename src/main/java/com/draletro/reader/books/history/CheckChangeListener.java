/*
 * Keeps the adapter's selectedPositions and books in step with a row's checkbox when the box
 * itself is toggled. The position and item are those captured at bind time, while membership is
 * tested with the checkbox tag. Every change goes to both lists together.
 */
package com.draletro.reader.books.history;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.readhistory.ReadHistoryItem;

import java.util.List;


public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final HistoryAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int position;
    public final ReadHistoryItem item;

    public CheckChangeListener(HistoryAdapter historyAdapter, RecyclerView.ViewHolder holder, int i, ReadHistoryItem readHistoryItem) {
        this.adapter = historyAdapter;
        this.holder = holder;
        this.position = i;
        this.item = readHistoryItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        HistoryAdapter historyAdapter = this.adapter;
        RecyclerView.ViewHolder holder = this.holder;
        int i = this.position;
        ReadHistoryItem readHistoryItem = this.item;
        Intrinsics.checkNotNullParameter(historyAdapter, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Intrinsics.checkNotNullParameter(readHistoryItem, "$this_run");
        List<Integer> list = historyAdapter.selectedPositions;
        CheckBox checkBox = ((HistoryAdapter.ItemViewHolder) holder).checkBox;
        // The checkbox tag holds the position it is currently bound to, so stale listeners change nothing.
        if (z) {
            // The guard keeps duplicates out: checking position 2 when 2 is already listed adds
            // nothing to either list.
            if (!CollectionsKt.contains(list, checkBox.getTag())) {
                historyAdapter.selectedPositions.add(Integer.valueOf(i));
                // books receives the same item, so on this path it grows alongside
                // selectedPositions.
                historyAdapter.books.add(readHistoryItem);
            }
        } else if (CollectionsKt.contains(list, checkBox.getTag())) {
            // Integer.valueOf makes this remove the value i, not the element at index i.
            historyAdapter.selectedPositions.remove(Integer.valueOf(i));
            historyAdapter.books.remove(readHistoryItem);
        }
    }
}

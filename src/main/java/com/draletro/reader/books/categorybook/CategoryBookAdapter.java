/*
 * Shows the category's book list with one extra spacer row on top. Every position of the base
 * ListBookAdapter is shifted down by one, and position 0 gets view type 3, which creates a blank
 * full-width view 162 dp tall. The spacer is never bound; its size is fixed when it is created.
 */
package com.draletro.reader.books.categorybook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.booklist.ItemClickCallback;
import app.booklist.ListBookAdapter;
import app.ref.DensityUtils;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.ListBook;

public final class CategoryBookAdapter extends ListBookAdapter {

    public final Context context2;

    /**
     * Both counts are taken through getItemCount, so the spacer row is included in each and the
     * removal starts after it, leaving the spacer in place.
     */
    public final void clearItems() {
        int oldCount = getItemCount();
        books.clear();
        hasMore = true;
        int newCount = getItemCount();
        // Example: a count falling from 21 to 1 reports rows 1 to 20 as removed.
        notifyItemRangeRemoved(newCount, oldCount - newCount);
    }

    public CategoryBookAdapter(Context context, ItemClickCallback<ListBook> onItemClickListener) {
        super(context, 2, onItemClickListener);
        Intrinsics.checkNotNullParameter(context, "context");
        this.context2 = context;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }
    @Override
    public int getItemViewType(int position) {
        final int viewType;
        if (position == 0) {
            viewType = 3;
        } else {
            // position - 1 converts to the base adapter's indexing; e.g. adapter row 5 is base row
            // 4.
            viewType = super.getItemViewType(position - 1);
        }
        return viewType;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Position 0 is the spacer, which has nothing to bind.
        if (position <= 0) {
            return;
        }
        super.onBindViewHolder(holder, position - 1);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        final RecyclerView.ViewHolder viewHolder;
        // Type 3 only comes from position 0; every other type is handed to the base adapter, which
        // creates the holder.
        if (viewType == 3) {
            viewHolder = new SpacerViewHolder(context2);
        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    public static final class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(Context context) {
            super(createSpacerView(context));
        }

        private static View createSpacerView(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            View itemView = new View(context);
            // -1 is MATCH_PARENT, so the spacer spans the list's width.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, DensityUtils.dpToPx(Integer.valueOf(162)));
            itemView.setLayoutParams(params);
            return itemView;
        }
    }
}

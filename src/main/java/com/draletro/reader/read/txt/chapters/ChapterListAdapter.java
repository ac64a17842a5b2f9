/*
 * Shows a book's chapters as ChapterEntry rows in a RecyclerView. Submitted lists are diffed by
 * the DiffUtil callback, and each row is a ChapterItemView held by a ChapterViewHolder.
 * onBindViewHolder passes the night-mode flag and whether the entry's chapterId matches that of
 * selectedChapter. bindTo then colours the row, fills its name and page label, and shows, hides or
 * enables the status badge according to the entry's ChapterStatus. Callers set selectedChapter and
 * nightMode directly, and rows pick up a new value only when they are bound again.
 */
package com.draletro.reader.read.txt.chapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.constant.ChapterStatus;
import com.draletro.reader.books.R;

import app.readhistory.ChapterEntry;

import kotlin.Unit;
import kotlin.text.StringsKt;

import callback.ItemAction;

import app.preferences.ThemeManager;

import app.click.ClickListener;

import androidx.core.content.ContextCompat;

public final class ChapterListAdapter extends ListAdapter<ChapterEntry, RecyclerView.ViewHolder> {


    /**
     * Handed to every holder created in onCreateViewHolder.
     */
    public final ItemAction<View, Integer, ChapterEntry, Unit> chapterClickCallback;

    /**
     * Compared by chapterId during binding; reassigning it does not rebind any row by itself.
     */
    public ChapterEntry selectedChapter;
    /**
     * Set from ThemeManager in the constructor and read at every bind.
     */
    public boolean nightMode;

    /**
     * Set while the adapter is attached to a RecyclerView and null after it is detached.
     */
    public RecyclerView recyclerView = null;

    public ChapterListAdapter(ItemAction<? super View, ? super Integer, ? super ChapterEntry, Unit> chapterClickCallback) {
        // Items match only when equals holds, both chapter names are null or equal, and
        // chapterIndex and status are the same; a change in any of these makes DiffUtil treat the
        // entry as a different item.
        super(new DiffUtil.ItemCallback<ChapterEntry>() {
            @Override
            public boolean areItemsTheSame(ChapterEntry oldItem, ChapterEntry newItem) {
                return newItem.equals(oldItem) && ((newItem.chapterName == null && oldItem.chapterName == null) ||
                        ((newItem.chapterName != null && oldItem.chapterName != null)
                                && newItem.chapterName.equals(oldItem.chapterName)))
                        && newItem.chapterIndex == oldItem.chapterIndex
                        && newItem.status == oldItem.status;
            }

            // Intrinsics.areEqual is a null-safe equals check on the whole entry.
            @Override
            public boolean areContentsTheSame(ChapterEntry oldItem, ChapterEntry newItem) {
                return Intrinsics.areEqual(newItem, oldItem);
            }
        });
        // Unchecked cast from the wildcard type to the concrete type that the field stores.
        this.chapterClickCallback = (ItemAction<View, Integer, ChapterEntry, Unit>) chapterClickCallback;

        nightMode = ThemeManager.INSTANCE.isNightMode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        return new ChapterViewHolder(context, chapterClickCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
        Intrinsics.checkNotNullParameter(chapterViewHolder, "holder");

        ChapterEntry chapterEntry = getItem(position);
        // A null item is skipped, so the holder keeps showing whatever it was last bound to.
        if (chapterEntry != null) {
            boolean nightMode = this.nightMode;
            ChapterEntry chapterEntry2 = selectedChapter;
            // When selectedChapter is null, each chapterId is compared with null, so only an entry
            // with a null chapterId counts as selected.
            chapterViewHolder.bindTo(chapterEntry, nightMode, Intrinsics.areEqual(chapterEntry2 != null ? chapterEntry2.chapterId : null, chapterEntry.chapterId));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }


    public static final class ChapterViewHolder extends RecyclerView.ViewHolder {

        /**
         * Default item view type 0, since the adapter does not override getItemViewType.
         */
        public static final int viewType = 0;

        public final ItemAction<View, Integer, ChapterEntry, Unit> clickCallback;
        /**
         * Replaced on each bind because holders are recycled across entries; null until the first
         * bindTo.
         */
        public ChapterEntry chapter;

        public ChapterViewHolder(Context context, ItemAction<? super View, ? super Integer, ? super ChapterEntry, Unit> chapterClickCallback) {
            super(new ChapterItemView(context, null));
            Intrinsics.checkNotNullParameter(chapterClickCallback, "chapterClickCallback");

            this.clickCallback = (ItemAction<View, Integer, ChapterEntry, Unit>) chapterClickCallback;

            ChapterItemView itemView = (ChapterItemView) this.itemView;
            // One listener per holder, built around the holder itself.
            itemView.setOnClickListener(new ClickListener(this));
        }

        public final void bindTo(ChapterEntry chapter, boolean nightMode, boolean selected) {
            Intrinsics.checkNotNullParameter(chapter, "chapter");

            this.chapter = chapter;
            ChapterItemView itemView = (ChapterItemView) this.itemView;

            // Every colour is reset on each bind because a recycled view keeps the colours of its
            // last entry. In night mode the name and page number use the same colour in both
            // states, so only the badge changes when disabled.
            if (nightMode) {
                itemView.getNameView().setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                        new int[]{
                                ContextCompat.getColor(itemView.getContext(), R.color.color_8c8c8f),
                                ContextCompat.getColor(itemView.getContext(), R.color.color_8c8c8f)
                        }));
                itemView.getPageNumberView().setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                        new int[]{
                                ContextCompat.getColor(itemView.getContext(), R.color.color_4dffffff),
                                ContextCompat.getColor(itemView.getContext(), R.color.color_4dffffff)
                        }));
                itemView.getStatusView().setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                        new int[]{
                                ContextCompat.getColor(itemView.getContext(), R.color.color_6B1EE8),
                                ContextCompat.getColor(itemView.getContext(), R.color.color_8c8c8f)
                        }));
                itemView.getStatusView().setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                        new int[]{
                                ContextCompat.getColor(itemView.getContext(), R.color.color_4d6b1ee8),
                                ContextCompat.getColor(itemView.getContext(), R.color.color_33ffffff)
                        }));
                // Selected and unselected rows differ only in their background resource.
                itemView.setBackgroundResource(selected ? R.color.color_33ea9920 : R.color.color_141414);
            } else {
                itemView.getNameView().setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                        new int[]{
                                ContextCompat.getColor(itemView.getContext(), R.color.color_e5121217),
                                ContextCompat.getColor(itemView.getContext(), R.color.color_4d121217)
                        }));
                itemView.getPageNumberView().setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                        new int[]{
                                ContextCompat.getColor(itemView.getContext(), R.color.color_99121217),
                                ContextCompat.getColor(itemView.getContext(), R.color.color_4d121217)
                        }));
                itemView.getStatusView().setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                        new int[]{
                                ContextCompat.getColor(itemView.getContext(), R.color.color_6B1EE8),
                                ContextCompat.getColor(itemView.getContext(), R.color.color_40121217)
                        }));
                itemView.getStatusView().setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                        new int[]{
                                ContextCompat.getColor(itemView.getContext(), R.color.color_1a6b1ee8),
                                ContextCompat.getColor(itemView.getContext(), R.color.color_0d000000)
                        }));
                itemView.setBackgroundResource(selected ? R.color.color_1aea9920 : R.color.color_ffffff);
            }

            // The name is set as it is; a long name is ellipsized by the narrowing in
            // ChapterItemView's onMeasure.
            itemView.getNameView().setText(chapter.chapterName);
            // The 0-based chapterIndex is shown counted from 1.
            itemView.getPageNumberView().setText(itemView.getContext().getString(R.string.page_index_format, chapter.chapterIndex + 1));

            ChapterStatus chapterStatus = chapter.status;
            // No status hides the badge and returns before the visibility reset at the end.
            if (chapterStatus == null) {
                itemView.getStatusView().setVisibility(View.GONE);
                return;
            }
            switch (chapterStatus) {
                // An unavailable chapter shows a disabled badge, which takes the disabled colours
                // from the tint lists.
                case UNAVAILABLE:
                    itemView.getStatusView().setEnabled(false);
                    itemView.getStatusView().setText(R.string.unavailable);
                    break;

                case UPDATABLE:
                    {
                        // The first character of the update label is upper-cased, so a label such
                        // as update becomes Update, and an empty label is set unchanged.
                        TextView textView = itemView.getStatusView();
                        String string = itemView.getContext().getString(R.string.update);
                        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.update)");
                        Intrinsics.checkNotNullParameter(string, "<this>");
                        Intrinsics.checkNotNullParameter(string, "<this>");
                        // Capitalize the first character of the label
                        Character ch = string.length() == 0 ? null : string.charAt(0);
                        if (ch != null) {
                            char upperCase = Character.toUpperCase(ch.charValue());
                            Intrinsics.checkNotNullParameter(string, "<this>");
                            // The first occurrence of the first character is at index 0, so the
                            // replacement covers exactly that one character.
                            int indexOf = StringsKt.indexOf(string, ch.charValue(), 0, false);
                            if (indexOf >= 0) {
                                int i = indexOf + 1;
                                String valueOf = String.valueOf(upperCase);
                                Intrinsics.checkNotNullParameter(string, "<this>");
                                Intrinsics.checkNotNullParameter(valueOf, "replacement");
                                if (i < indexOf) {
                                    throw new IndexOutOfBoundsException("End index (" + i + ") is less than start index (" + indexOf + ").");
                                }
                                StringBuilder sb = new StringBuilder();
                                // Rebuilds the string from the part before the index, the capital
                                // letter, and the rest after it.
                                sb.append((CharSequence) string, 0, indexOf);
                                sb.append((CharSequence) valueOf);
                                sb.append((CharSequence) string, i, string.length());
                                string = sb.toString();
                            }
                        }
                        textView.setText(string);
                        // Re-enabled because a recycled badge may still be disabled from an
                        // unavailable chapter.
                        itemView.getStatusView().setEnabled(true);
                        break;
                    }
                // Any other status hides the badge and returns without the reset below.
                default:
                    itemView.getStatusView().setVisibility(View.GONE);
                    return;
            }
            // Both shown cases end here, undoing a GONE left on a recycled view.
            itemView.getStatusView().setVisibility(View.VISIBLE);
        }
    }
}

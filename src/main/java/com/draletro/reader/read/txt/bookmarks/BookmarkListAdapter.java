/*
 * Shows a list of Bookmark2 entries in a RecyclerView. Submitted lists are diffed by the DiffUtil
 * callback, and each row is a BookmarkItemView held by a BookmarkViewHolder. Binding fills the
 * row's content, chapter label and timestamp, with colours picked by the night-mode flag. The two
 * ItemAction callbacks go from the adapter into every holder it creates, and the holder attaches
 * listeners to the row and to its close view. The adapter also keeps the RecyclerView it is
 * attached to until it is detached.
 */
package com.draletro.reader.read.txt.bookmarks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;

import app.readhistory.Bookmark2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;

import app.preferences.ThemeManager;

import callback.ItemAction;

import app.click.ClickListener;
import app.click.DispatchClickListener2;

import androidx.core.content.ContextCompat;

public final class BookmarkListAdapter extends ListAdapter<Bookmark2, RecyclerView.ViewHolder> {

    /**
     * Both callbacks are stored only to be handed to every holder created in onCreateViewHolder.
     */
    public final ItemAction<View, Integer, Bookmark2, Unit> clickCallback;
    public final ItemAction<View, Integer, Bookmark2, Unit> removeCallback;

    /**
     * Read once when the adapter is built and read again at every bind, so rows show a new value
     * only after this field is reassigned and the rows are bound again.
     */
    public boolean nightMode = ThemeManager.INSTANCE.isNightMode();

    /**
     * Holds the attached RecyclerView between onAttachedToRecyclerView and
     * onDetachedFromRecyclerView, and is null otherwise.
     */
    public RecyclerView recyclerView = null;

    public BookmarkListAdapter(
            ItemAction<? super View, ? super Integer, ? super Bookmark2, Unit> clickCallback,
            ItemAction<? super View, ? super Integer, ? super Bookmark2, Unit> removeCallback
    ) {
        // Two bookmarks are the same row only when equals holds and their content, addTime and
        // chapterIndex also match, so DiffUtil treats a change in any of these as a different
        // item.
        super(new DiffUtil.ItemCallback<Bookmark2>() {
            @Override
            public boolean areItemsTheSame(Bookmark2 oldItem, Bookmark2 newItem) {
                return oldItem.equals(newItem)
                        && oldItem.content.equals(newItem.content)
                        && oldItem.addTime == newItem.addTime
                        && oldItem.chapterIndex == newItem.chapterIndex;
            }

            // Intrinsics.areEqual is a null-safe equals check on the whole bookmark.
            @Override
            public boolean areContentsTheSame(Bookmark2 oldItem, Bookmark2 newItem) {
                return Intrinsics.areEqual(oldItem, newItem);
            }
        });
        // The wildcard parameter types are narrowed by unchecked casts, so each field has one
        // concrete type.
        this.clickCallback = (ItemAction<View, Integer, Bookmark2, Unit>) clickCallback;
        this.removeCallback = (ItemAction<View, Integer, Bookmark2, Unit>) removeCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        // Every view type gets the same holder class, which is why the cast in onBindViewHolder
        // holds for every row.
        return new BookmarkViewHolder(context, clickCallback, removeCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
        Intrinsics.checkNotNullParameter(bookmarkViewHolder, "holder");

        Object itemAt = getItem(position);
        Intrinsics.checkNotNullExpressionValue(itemAt, "getItem(position)");
        // The item at this position in the current list is bound with the adapter-wide night flag.
        bookmarkViewHolder.bindTo((Bookmark2) itemAt, nightMode);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    public static final class BookmarkViewHolder extends RecyclerView.ViewHolder {

        /**
         * The adapter keeps the default item view type, which is 0, so this constant matches every
         * row.
         */
        public static final int viewType = 0;

        public final ItemAction<View, Integer, Bookmark2, Unit> clickCallback;
        public final ItemAction<View, Integer, Bookmark2, Unit> removeCallback;

        /**
         * Replaced on every bind because a recycled holder is reused for other bookmarks; it is
         * null before the first bindTo.
         */
        public Bookmark2 bookmark;
        public final SimpleDateFormat dateFormat;

        public BookmarkViewHolder(
                Context context,
                ItemAction<? super View, ? super Integer, ? super Bookmark2, Unit> clickCallback,
                ItemAction<? super View, ? super Integer, ? super Bookmark2, Unit> removeCallback) {
            super(new BookmarkItemView(context, null));
            Intrinsics.checkNotNullParameter(clickCallback, "clickCallback");
            Intrinsics.checkNotNullParameter(removeCallback, "removeCallback");
            this.clickCallback = (ItemAction<View, Integer, Bookmark2, Unit>) clickCallback;
            this.removeCallback = (ItemAction<View, Integer, Bookmark2, Unit>) removeCallback;
            // One formatter per holder, reused across binds. The pattern is 24-hour time followed
            // by the abbreviated month, the day and the year, in the device's default locale.
            this.dateFormat = new SimpleDateFormat("HH:mm:ss MMM dd, yyyy", Locale.getDefault());

            BookmarkItemView itemView = (BookmarkItemView) this.itemView;
            itemView.setOnClickListener(new ClickListener(this));
            // The row and its close view get separate listeners, each built around this holder, so
            // a tap on the close view is handled apart from a tap on the row.
            itemView.getCloseView().setOnClickListener(new DispatchClickListener2(this));
        }

        public final void bindTo(Bookmark2 bookmark, boolean nightMode) {
            Intrinsics.checkNotNullParameter(bookmark, "bookmark");

            this.bookmark = bookmark;

            BookmarkItemView itemView = (BookmarkItemView) this.itemView;

            // Page number and add time share the same secondary color
            TextView pageNumberView;
            int secondaryColor;
            // Each branch sets the content colour directly and picks only the shared secondary
            // colour, which is applied below.
            if (nightMode) {
                itemView.getContentTextView().setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_8c8c8f));
                pageNumberView = itemView.getPageNumberView();
                secondaryColor = R.color.color_5a5a5c;
            } else {
                itemView.getContentTextView().setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_000000));
                pageNumberView = itemView.getPageNumberView();
                secondaryColor = R.color.color_99121217;
            }
            pageNumberView.setTextColor(ContextCompat.getColor(itemView.getContext(), secondaryColor));
            itemView.getAddTimeView().setTextColor(ContextCompat.getColor(itemView.getContext(), secondaryColor));

            itemView.getContentTextView().setText(bookmark.content);
            // chapterIndex is 0-based, so index 0 is shown as chapter 1 through the
            // chapter_index_format string.
            itemView.getPageNumberView().setText(itemView.getContext().getString(R.string.chapter_index_format, bookmark.chapterIndex + 1));
            // addTime is taken as epoch milliseconds and rendered by the holder's formatter in the
            // default time zone.
            itemView.getAddTimeView().setText(dateFormat.format(new Date(bookmark.addTime)));
        }
    }
}

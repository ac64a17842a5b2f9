/*
 * Binds reading-history entries from items into a RecyclerView, followed by one footer row, and
 * tracks a multi-row selection. Selection state lives in two parallel lists: selectedPositions
 * holds adapter positions, and books, the caller's list, holds the matching items.
 * BookItemClickListener, CheckChangeListener and selectAll all change both lists together. While
 * selectionMode is set, rows show a checkbox in place of the shelf label and row taps toggle
 * selection; otherwise taps go to clickCallback. A row whose date label matches the row above
 * hides its header, so consecutive entries share one visible heading.
 */
package com.draletro.reader.books.history;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.booklist.ItemClickCallback;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;
import app.util.AppUtilsKt;
import placeholder.PlaceholderDrawable;
import app.readhistory.ReadHistoryItem;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read at bind time and on each row tap; changing it has no visible effect until rows are
     * rebound.
     */
    public boolean selectionMode;
    /**
     * The caller's list, not a copy; entries are added and removed here in step with
     * selectedPositions.
     */
    public final List<ReadHistoryItem> books;
    public final Context context;
    public final Activity activity;
    /**
     * May be null; row taps outside selection mode are then ignored.
     */
    public final ItemClickCallback<ReadHistoryItem> clickCallback;
    public final ItemClickListener<ReadHistoryItem> itemClickListener;
    /**
     * Rows to show, in display order; an entry's adapter position equals its index here.
     */
    public final List<ReadHistoryItem> items;
    /**
     * Adapter positions of selected rows; they are indexes into items, so they match only while
     * items is unchanged.
     */
    public final List<Integer> selectedPositions;

    public HistoryAdapter(List<ReadHistoryItem> selectedBooks, Context context, Activity activity,
            ItemClickCallback<ReadHistoryItem> clickCallback, ItemClickListener<ReadHistoryItem> itemClickListener) {
        Intrinsics.checkNotNullParameter(selectedBooks, "selectedBooks");
        Intrinsics.checkNotNullParameter(context, "context");
        this.books = selectedBooks;
        this.context = context;
        this.activity = activity;
        this.clickCallback = clickCallback;
        this.itemClickListener = itemClickListener;
        this.items = new ArrayList<>();
        this.selectedPositions = new ArrayList<>();
    }

    /**
     * Holds the footer row; onBindViewHolder binds nothing into it.
     */
    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up the row's child views once by id; a missing view fails the null check at
     * construction.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverImage;
        public final TextView nameText;
        public final TextView authorText;
        public LinearLayout stickyHeader;
        public TextView headerText;
        public TextView addShelfText;
        /**
         * Its tag carries the bound adapter position, which the selection listeners compare with
         * selectedPositions.
         */
        public CheckBox checkBox;

        public ItemViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.iv_book_cover);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.iv_book_cover)");
            this.coverImage = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.tv_book_name);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tv_book_name)");
            this.nameText = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.tv_book_author);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.tv_book_author)");
            this.authorText = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.sticky_header);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.sticky_header)");
            this.stickyHeader = (LinearLayout) findViewById4;
            View findViewById5 = view.findViewById(R.id.header_textview);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.header_textview)");
            this.headerText = (TextView) findViewById5;
            View findViewById6 = view.findViewById(R.id.tv_add_shelf);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.tv_add_shelf)");
            this.addShelfText = (TextView) findViewById6;
            View findViewById7 = view.findViewById(R.id.edit_checkbox);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.edit_checkbox)");
            this.checkBox = (CheckBox) findViewById7;
        }
    }

    // View type 1 is a history row, 2 the trailing footer.
    @Override
    public int getItemViewType(int i) {
        // With three items, positions 0 to 2 are type 1 and position 3 is type 2.
        return i < this.items.size() ? 1 : 2;
    }

    /**
     * Returns null for the footer position or any out-of-range index, e.g. getItem(3) with three
     * items, so callers must null-check.
     */
    public final ReadHistoryItem getItem(int i) {
        if (i >= 0 && i < this.items.size()) {
            return this.items.get(i);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still shows one row.
        return this.items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Every view type other than 1 gets the footer layout.
        if (1 == i) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_list_book_history, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "itemView");
            return new ItemViewHolder(inflate);
        }
        View inflate2 = LayoutInflater.from(this.context).inflate(R.layout.item_no_more_history, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate2, "itemView");
        return new FooterViewHolder(inflate2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Footer holders fall through and are left as inflated.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ReadHistoryItem item = getItem(i);
            String str = null;
            if (item != null) {
                holder.itemView.setContentDescription(item.getDateLabel());
                ItemViewHolder itemViewHolder2 = (ItemViewHolder) holder;
                // Row tag: 1 first row, 2 starts a new date group, 3 continues the previous group.
                if (i == 0) {
                    itemViewHolder2.stickyHeader.setVisibility(0);
                    holder.itemView.setTag(Integer.valueOf(1));
                } else {
                    // Reading i - 1 is within range because i > 0 and item is non-null, so i
                    // indexes items.
                    ReadHistoryItem readHistoryItem = this.items.get(i - 1);
                    if (Intrinsics.areEqual(item.getDateLabel(), readHistoryItem.getDateLabel())) {
                        itemViewHolder2.stickyHeader.setVisibility(8);
                        holder.itemView.setTag(Integer.valueOf(3));
                    } else {
                        itemViewHolder2.stickyHeader.setVisibility(0);
                        holder.itemView.setTag(Integer.valueOf(2));
                    }
                }
                // The text is set on every row; visibility alone decides whether it shows.
                itemViewHolder.headerText.setText(item.getDateLabel());
                // When the StringsKt.contains test on coverId passes, coverId is used directly. Otherwise a URL
                // is built from bookId, 100 and coverId.
                String coverUrl = StringsKt.contains(item.coverId, ".", false) ? item.coverId
                        : BookCoverUtils.getBookCoverUrl(item.bookId, 100, item.coverId);
                // Each step of the Glide chain is null-checked; if any step returns null, the
                // cover keeps whatever it last showed. The same small placeholder is used while
                // loading and on failure.
                RequestManager glideManagerForView = AppUtilsKt.getGlideManagerForView(itemViewHolder.coverImage);
                if (glideManagerForView != null) {
                    RequestBuilder<Drawable> load = glideManagerForView.load(coverUrl);
                    if (load != null) {
                        RequestBuilder<Drawable> placeholder = load.placeholder(PlaceholderDrawable.smallPlaceholder);
                        if (placeholder != null) {
                            RequestBuilder<Drawable> error = placeholder.error(PlaceholderDrawable.smallPlaceholder);
                            if (error != null) {
                                error.into(itemViewHolder.coverImage);
                            }
                        }
                    }
                }
                // Null and empty names both hide the name view (8 is GONE) instead of leaving a
                // blank line.
                if (item.bookName != null) {
                    if (!(item.bookName.length() == 0)) {
                        itemViewHolder.nameText.setVisibility(0);
                        itemViewHolder.nameText.setText(item.bookName);
                    } else {
                        itemViewHolder.nameText.setVisibility(8);
                    }
                } else {
                    itemViewHolder.nameText.setVisibility(8);
                }
                if (item.authorName != null) {
                    if (!(item.authorName.length() == 0)) {
                        // The author is inserted into the by_author_format resource rather than
                        // shown bare.
                        itemViewHolder.authorText.setText(this.context.getString(R.string.by_author_format, item.authorName));
                        itemViewHolder.authorText.setVisibility(0);
                    } else {
                        itemViewHolder.authorText.setVisibility(8);
                    }
                } else {
                    itemViewHolder.authorText.setVisibility(8);
                }
                // The tag is set before setChecked, so a listener still attached from an earlier
                // bind compares against this row's position, not the old one.
                itemViewHolder.checkBox.setTag(Integer.valueOf(i));
                // Checked state comes from selectedPositions, so a recycled view shows the box
                // state for its new position.
                itemViewHolder.checkBox.setChecked(this.selectedPositions.contains(Integer.valueOf(i)));
                // In selection mode the shelf label becomes INVISIBLE (4), which keeps its space
                // so the row does not shift. Outside selection mode the checkbox is GONE and its
                // listener is left in place.
                if (this.selectionMode) {
                    ((ItemViewHolder) holder).checkBox.setVisibility(0);
                    ((ItemViewHolder) holder).addShelfText.setVisibility(4);
                    ((ItemViewHolder) holder).checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, holder, i, item));
                } else {
                    ((ItemViewHolder) holder).checkBox.setVisibility(8);
                    ((ItemViewHolder) holder).addShelfText.setVisibility(0);
                }
                // A pending value of true shows the on_shelf label in the color_26121217 colours;
                // false shows add_to_shelf with the color_ea9920 pair.
                if (item.pending) {
                    ItemViewHolder itemViewHolder3 = (ItemViewHolder) holder;
                    TextView textView = itemViewHolder3.addShelfText;
                    Activity activity = this.activity;
                    // With a null activity, str stays null and the label text is cleared.
                    if (activity != null) {
                        str = activity.getString(R.string.on_shelf);
                    }
                    textView.setText(str);
                    itemViewHolder3.addShelfText.setTextColor(ContextCompat.getColor(this.context, R.color.color_26121217));
                    itemViewHolder3.addShelfText.setBackground(this.context.getDrawable(R.drawable.color_0d121217_circle));
                } else {
                    ItemViewHolder itemViewHolder4 = (ItemViewHolder) holder;
                    TextView textView2 = itemViewHolder4.addShelfText;
                    Activity activity2 = this.activity;
                    if (activity2 != null) {
                        str = activity2.getString(R.string.add_to_shelf);
                    }
                    textView2.setText(str);
                    itemViewHolder4.addShelfText.setTextColor(ContextCompat.getColor(this.context, R.color.color_ea9920));
                    itemViewHolder4.addShelfText.setBackground(this.context.getDrawable(R.drawable.color_ea9920_circle));
                }
                // The shelf label uses app.booklist.ItemClickListener, a different type from this
                // package's ItemClickListener interface.
                itemViewHolder.addShelfText.setOnClickListener(new app.booklist.ItemClickListener(this, i, item));
                // Listeners are recreated on every bind so they capture the current position and
                // item.
                holder.itemView.setOnClickListener(new BookItemClickListener(this, holder, i, item));
            }
        }
    }

    /**
     * Selecting all rebuilds both lists from items: items [a, b, c] give books [a, b, c] and
     * positions [0, 1, 2]. Deselecting clears both. Clearing first stops a repeated call from
     * appending to the previous selection.
     */
    public final void selectAll(boolean z) {
        if (z) {
            this.books.clear();
            this.selectedPositions.clear();
            for (ReadHistoryItem readHistoryItem : this.items) {
                this.books.add(readHistoryItem);
                this.selectedPositions.add(Integer.valueOf(this.items.indexOf(readHistoryItem)));
            }
        } else {
            this.books.clear();
            this.selectedPositions.clear();
        }
        // A full rebind is needed because any row's checkbox state may have changed.
        notifyDataSetChanged();
    }
}

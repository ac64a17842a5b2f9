/*
 * Shows categories as grid cells, each with a colored background, a cover image drawn over it and
 * a name. The categories field is assigned directly and no notify call is made here; getItemCount
 * and getCategory treat a null list as empty. Every cover shares one RoundOutlineProvider, which
 * on first use swaps in a ClipOutlineProvider, so covers get rounded, clipped corners. Clicks go
 * through an ItemClickListener of kind 1 to listener, if one is set.
 */
package app.booklist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;

import java.util.List;

import app.util.AppUtilsKt;

public final class CategoryAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final Fragment fragment;
    /**
     * Assigned null in the constructor, so binding gets its Glide manager from fragment.
     */
    public final Activity activity;
    public ItemClickCallback<CategoryItem> listener;
    /**
     * One provider is shared by every cover view this adapter creates.
     */
    public final ViewOutlineProvider outlineProvider;
    public List<CategoryItem> categories;

    public CategoryAdapter(Context context, Fragment fragment, ItemClickCallback<CategoryItem> listener) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.context = context;
        this.fragment = fragment;
        this.activity = null;
        this.listener = listener;
        this.outlineProvider = new RoundOutlineProvider(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        CategoryItem itemOrNull = getCategory(position);
        if (itemOrNull != null) {
            List<String> backGroundColor = itemOrNull.getBackGroundColor();
            // A null or empty color list falls back to a two-stop gray gradient built from the two
            // fixed colors below.
            if (backGroundColor == null || backGroundColor.isEmpty()) {
                backGroundColor = CollectionsKt.listOf(new String[]{"#FF787878", "#FFC4C7C8"});
            }
            // Each entry must be a string Color.parseColor accepts, such as "#FF787878". One bad
            // entry throws, the catch skips the whole background step, and the view keeps its
            // previous background.
            try {
                int[] colors = new int[backGroundColor.size()];
                int size = backGroundColor.size();
                for (int index = 0; index < size; index++) {
                    colors[index] = Color.parseColor(backGroundColor.get(index));
                }
                // Two or more colors give a left-to-right gradient; exactly one gives a solid
                // color, so ["#FFC4C7C8"] sets that color alone.
                if (colors.length > 1) {
                    holder.cover.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
                } else if (colors.length == 1) {
                    holder.cover.setBackgroundColor(colors[0]);
                }
            } catch (Exception ignored) {
            }
            RequestManager requestManager = null;
            Fragment fragment = this.fragment;
            // The fragment's manager comes first. The activity branch is tried only when fragment
            // is null or yields no manager, and any Throwable from Glide.with leaves
            // requestManager null.
            if (fragment == null || (requestManager = AppUtilsKt.getGlideManagerForFragment(fragment)) == null) {
                Activity activity = this.activity;
                if (activity != null) {
                    Intrinsics.checkNotNullParameter(activity, "<this>");
                    try {
                        requestManager = Glide.with(activity);
                    } catch (Throwable ignored) {
                    }
                }
            }
            // With no manager or a null builder, the cover image is not loaded, but the title and
            // click listener are still set.
            if (requestManager != null) {

                RequestBuilder<Drawable> requestBuilder = requestManager.load(itemOrNull.getCoverUrl());
                if (requestBuilder != null) {
                    requestBuilder.into(holder.cover);
                }
            }
            holder.title.setText(itemOrNull.getCategoryName());
            holder.itemView.setOnClickListener(new ItemClickListener(this, position, itemOrNull));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_grid_category, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "from(context).inflate(\n \u2026      false\n            )");
        CategoryViewHolder holder = new CategoryViewHolder(itemView);
        // Set once per created holder rather than on each bind, since the provider is the same for
        // all cells.
        holder.cover.setOutlineProvider(this.outlineProvider);
        return holder;
    }

    @Override
    public int getItemCount() {
        List<CategoryItem> list = categories;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * The empty check comes first, so an empty list returns null before any index test; otherwise
     * positions 0 to size-1 return an item and others return null.
     */
    public final CategoryItem getCategory(int position) {
        List<CategoryItem> list = this.categories;
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (position >= 0) {
            Intrinsics.checkNotNull(list);
            if (position < list.size()) {
                List<CategoryItem> list2 = this.categories;
                Intrinsics.checkNotNull(list2);
                return list2.get(position);
            }
        }
        return null;
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;

        public CategoryViewHolder(View view) {
            super(view);
            View coverView = view.findViewById(R.id.iv_cate_bg);
            Intrinsics.checkNotNullExpressionValue(coverView, "itemView.findViewById(R.id.iv_cate_bg)");
            this.cover = (ImageView) coverView;
            View titleView = view.findViewById(R.id.tv_cate_name);
            Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.tv_cate_name)");
            this.title = (TextView) titleView;
        }
    }
}

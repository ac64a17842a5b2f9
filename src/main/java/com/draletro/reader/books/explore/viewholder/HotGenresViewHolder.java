/*
 * Shows the hot genres module as a three-column grid of categories inside the common module
 * layout, and reports category taps and impressions to the explore callback. bindModule swaps in a
 * new impression tracker and the module's categories. onScrolled feeds scrolls of the outer list
 * to that tracker while the holder is on screen. Grid taps read the module field, so taps before
 * the first bind are dropped.
 */
package com.draletro.reader.books.explore.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppHelpers;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booklist.CategoryAdapter;
import app.booklist.ItemClickCallback;
import explore.callback.ExploreCallback;
import explore.callback.ExploreCallbackExt;
import app.click.DispatchClickListener;
import com.draletro.reader.basic.constant.ExploreModuleType;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.utils.ExposureScrollListener;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;

public final class HotGenresViewHolder extends ModuleViewHolder {

    public static final HotGenresViewHolder Companion = null;
    /**
     * One view pool is shared by the category grids of every instance, so grids in different
     * holders can reuse each other's item views.
     */
    public static final RecyclerView.RecycledViewPool SHARED_POOL = new RecyclerView.RecycledViewPool();

    public final RecyclerView recyclerView2;
    public final CategoryAdapter adapter;
    public final ExploreCallbackExt<CategoryItem> listener;
    public ExploreModule module;
    public ExposureScrollListener impressionTracker;

    @Override
    public void bindModule(ExploreModule module) {
        // Rebinds only for a new module object of the HOT_GENERS type. Binding the same module
        // again, or a module of another type, leaves the grid and tracker unchanged.
        if (this.module != module && ExploreModuleType.HOT_GENERS == module.getType()) {
            // The old tracker is detached before a new one is attached to the same grid, so the
            // previous module's tracker is taken off it.
            if (this.impressionTracker != null) {
                this.impressionTracker.detach();
            }
            (this.impressionTracker = new ExposureScrollListener(new ExposureScrollListener.ExposureListener() {
                @Override
                public void onExposure(int index, boolean isVisible) {
                    if (isVisible) {
                        CategoryItem item = adapter.getCategory(index);
                        if (item != null) {
                            if (listener != null) {
                                // Here module is the bindModule argument captured by the listener,
                                // so impressions are reported against the module this tracker was
                                // made for. The trailing optional argument is left to its default.
                                ExploreCallback.DefaultImpls.onAvailable$default(listener, getBindingAdapterPosition(), module, index, item, null, 16, null);
                            }
                        }
                    }
                }
            }, "HotGenresViewHolder", null, 4)).attach(recyclerView2);
            this.module = module;
            // The category list is replaced wholesale, so the full refresh redraws the whole grid.
            adapter.categories = module.getCategories();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Exposure checks run only while this holder lies in the outer list's visible range.
        if (isItemVisible()) {
            if (impressionTracker != null) {
                impressionTracker.onScrolled(recyclerView2, dx, dy);
            }
        }
    }

    public HotGenresViewHolder(RecyclerView parent, Context context,
                               Fragment fragment, ExploreCallbackExt<CategoryItem> listener) {
        super(LayoutInflater.from(context).inflate(R.layout.item_explore_common_module, parent, false));
        this.listener = listener;
        this.recyclerView2 = itemView.findViewById(R.id.rv_module_books);
        adapter = new CategoryAdapter(context, fragment, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int index, Object itemData) {
                CategoryItem categoryItem = (CategoryItem) itemData;
                if (module != null && listener != null) {
                    ExploreCallback.DefaultImpls.onClick$default(listener, getBindingAdapterPosition(), module, index, categoryItem, null, 16, null);
                }
            }
        });

        TextView titleView = itemView.findViewById(R.id.tv_module_title);
        titleView.setText(R.string.hot_genres);
        View moreView = itemView.findViewById(R.id.tv_module_more);
        moreView.setOnClickListener(new DispatchClickListener(this));

        // 8 dp between columns and 10 dp between rows are converted to pixels for the decoration.
        // The decoration's math assumes the same 3 columns as the GridLayoutManager.
        final int space = AppHelpers.dpToPx(8, context);
        final int bottomSpace = AppHelpers.dpToPx(10, context);
        recyclerView2.setRecycledViewPool(SHARED_POOL);
        recyclerView2.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView2.addItemDecoration(new HotGenresSpacingDecoration(space, bottomSpace));
        recyclerView2.setAdapter(adapter);
    }
}

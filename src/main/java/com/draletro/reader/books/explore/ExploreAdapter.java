/*
 * Turns a list of ExploreModule objects into the rows of the explore page, one row per module.
 * Each module's type doubles as the row's view type, and onCreateViewHolder maps it back to a
 * ModuleViewHolder subclass. For tiled, vertical and custom ranking rows it also sets up the row's
 * inner list, once. Binding hands the module at that position to its holder. Each holder gets the
 * outer RecyclerView when its view attaches to the window and releases it on detach. The modules
 * field is replaced from outside and followed by notifyDataSetChanged, as ExploreResponseObserver
 * does.
 */
package com.draletro.reader.books.explore;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppHelpers;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.constant.ExploreModuleType;
import com.draletro.reader.basic.model.ExploreBannerModel;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.explore.viewholder.BannerViewHolder;
import com.draletro.reader.books.explore.viewholder.CustomRankingViewHolder;
import com.draletro.reader.books.explore.viewholder.HorizontalListViewHolder;
import com.draletro.reader.books.explore.viewholder.HotGenresViewHolder;
import com.draletro.reader.books.explore.viewholder.ModuleViewHolder;
import com.draletro.reader.books.explore.viewholder.OffsetSnapHelper;
import com.draletro.reader.books.explore.viewholder.RankingViewHolder;
import com.draletro.reader.books.explore.viewholder.TiledListViewHolder;
import com.draletro.reader.books.explore.viewholder.TiledSpacingDecoration;
import com.draletro.reader.books.explore.viewholder.VerticalListViewHolder;
import com.draletro.reader.books.explore.viewholder.VerticalSpacingDecoration;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;

import explore.callback.ExploreCallback;
import explore.callback.ExploreCallbackExt;

import java.util.List;

public final class ExploreAdapter extends RecyclerView.Adapter {
    /**
     * Null until data arrives; a null list counts as zero rows and makes every position resolve to
     * no module.
     */
    public List<ExploreModule> modules;
    /**
     * Set when RecyclerView adopts this adapter, before any holder view attaches, and handed to
     * each holder in onViewAttachedToWindow.
     */
    public RecyclerView recyclerView;
    public final Context context;
    /**
     * Listeners are routed by holder kind: banner events go to banner holders, book events to
     * tiled, vertical, ranking and horizontal holders, and category events to the hot genres
     * holder.
     */
    public final ExploreCallback<ExploreBannerModel> bannerListener;
    public final ExploreCallbackExt<ListBook> bookListener;
    public final ExploreCallbackExt<CategoryItem> categoryListener;
    public final Fragment fragment;

    /**
     * The raw callback parameters are stored by position only (first banners, second books, third
     * categories), so swapping arguments would route events to the wrong holders.
     */
    public ExploreAdapter(Context context, Fragment fragment, ExploreCallback exploreCallback, ExploreCallbackExt exploreCallback2, ExploreCallbackExt exploreCallback3) {
        super();
        this.context = context;
        this.fragment = fragment;
        this.bannerListener = exploreCallback;
        this.bookListener = exploreCallback2;
        this.categoryListener = exploreCallback3;
    }

    @Override
    public int getItemCount() {
        List<ExploreModule> modules = this.modules;
        return modules != null ? modules.size() : 0;
    }

    @Override
    public int getItemViewType(int n) {
        // A missing module or one with a null type maps to NONE; for example, position 5 in a
        // three-module list finds no module and returns NONE's value.
        ExploreModule moduleAt = getModuleAt(n);
        ExploreModuleType exploreModuleType = null;
        ExploreModuleType type = moduleAt != null ? moduleAt.getType() : null;
        if (type == null) {
            exploreModuleType = ExploreModuleType.NONE;
        } else {
            exploreModuleType = type;
        }
        return exploreModuleType.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        // Converts the stored view type back; any type without a case here, NONE included, falls
        // to the default branch and gets a banner holder.
        ExploreModuleType type = ExploreModuleType.Companion.fromValue(n);
        ModuleViewHolder moduleViewHolder;
        switch (type) {
            case BANNER:
                // Every holder constructor takes the parent as a RecyclerView, so this adapter
                // must be hosted by one or the cast throws.
                moduleViewHolder = new BannerViewHolder((RecyclerView) viewGroup, this.context, this.fragment, this.bannerListener);
                break;
            case TILED_LIST: {
                TiledListViewHolder tiledHolder = new TiledListViewHolder((RecyclerView) viewGroup, this.context, this.bookListener);
                moduleViewHolder = tiledHolder;
                // Multiplying before dividing keeps integer precision. For example, if AppHelpers.dpToPx
                // returns 48, the gap is 48*3/4 = 36.
                int horizontalSpacing = AppHelpers.dpToPx(16, tiledHolder.context) * 3 / 4;
                int verticalSpacing = AppHelpers.dpToPx(14, tiledHolder.context);
                // Inner setup runs here rather than in bind because holders are reused, and adding
                // the decoration on each bind would stack gaps. All tiled rows share one recycled
                // pool.
                tiledHolder.listView.setRecycledViewPool(TiledListViewHolder.SHARED_POOL);
                // Four columns laid out vertically (orientation 1).
                tiledHolder.listView.setLayoutManager(new GridLayoutManager(tiledHolder.context, 4, 1, false));
                tiledHolder.listView.setAdapter(tiledHolder.adapter);
                // The inner grid stays out of nested scrolling, leaving scrolling to the outer
                // list.
                tiledHolder.listView.setNestedScrollingEnabled(false);
                tiledHolder.listView.addItemDecoration(new TiledSpacingDecoration(horizontalSpacing, verticalSpacing));
                break;
            }
            case VERTICAL_LIST: {
                VerticalListViewHolder verticalHolder = new VerticalListViewHolder((RecyclerView) viewGroup, this.context, this.fragment, this.bookListener);
                moduleViewHolder = verticalHolder;
                int spacing = AppHelpers.dpToPx(20, verticalHolder.context);
                // Rows of every vertical module share one pool, with a 20dp gap between items from
                // the decoration.
                verticalHolder.listView.setRecycledViewPool(VerticalListViewHolder.SHARED_POOL);
                verticalHolder.listView.setNestedScrollingEnabled(false);
                verticalHolder.listView.setLayoutManager(new LinearLayoutManager(verticalHolder.context, 1, false));
                verticalHolder.listView.setAdapter(verticalHolder.adapter);
                verticalHolder.listView.addItemDecoration(new VerticalSpacingDecoration(spacing));
                break;
            }
            case CUSTOM_RANKING: {
                CustomRankingViewHolder customRankingHolder = new CustomRankingViewHolder((RecyclerView) viewGroup, this.context, this.fragment, this.bookListener);
                moduleViewHolder = customRankingHolder;
                RecyclerView listView = customRankingHolder.listView;
                RankingViewHolder.Companion rankingHolder = RankingViewHolder.Companion;
                // Custom ranking rows reuse the same pool as RankingViewHolder.
                listView.setRecycledViewPool(RankingViewHolder.sharedPool);
                customRankingHolder.listView.setNestedScrollingEnabled(false);
                // Three spans with orientation 0, so three rows that scroll sideways.
                GridLayoutManager layoutManager = new GridLayoutManager(customRankingHolder.context, 3, 0, false);
                customRankingHolder.listView.setLayoutManager(layoutManager);
                customRankingHolder.listView.setAdapter(customRankingHolder.adapter);
                // The snap helper is built around this holder and attached once, when the holder
                // is created.
                new OffsetSnapHelper(customRankingHolder).attachToRecyclerView(customRankingHolder.listView);
                break;
            }
            // Ranking, hot genres and horizontal holders need no extra setup here.
            case RANKING:
                moduleViewHolder = new RankingViewHolder((RecyclerView) viewGroup, this.context, this.fragment, this.bookListener);
                break;
            case HOT_GENERS:
                moduleViewHolder = new HotGenresViewHolder((RecyclerView) viewGroup, this.context, this.fragment, this.categoryListener);
                break;
            case HORIZONTAL_SCROLL:
                moduleViewHolder = new HorizontalListViewHolder((RecyclerView) viewGroup, this.context, this.bookListener);
                break;
            default:
                moduleViewHolder = new BannerViewHolder((RecyclerView) viewGroup, this.context, this.fragment, this.bannerListener);
                break;
        }
        return moduleViewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
        // Every holder built in onCreateViewHolder extends ModuleViewHolder, so the cast holds; a
        // position with no module leaves the holder's earlier content in place.
        ModuleViewHolder moduleViewHolder = (ModuleViewHolder) holder;
        ExploreModule moduleAt = getModuleAt(n);
        if (moduleAt != null) {
            moduleViewHolder.bindModule(moduleAt);
        }
    }

    /**
     * Pairs with onViewDetachedFromWindow; for banner rows these start and stop auto-scroll.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ((ModuleViewHolder) holder).attachRecyclerView(this.recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((ModuleViewHolder) holder).detachRecyclerView();
    }

    /**
     * Returns null when the list is null or n lies outside 0 to size minus 1; with three modules,
     * n = 3 and n = -1 both give null.
     */
    public final ExploreModule getModuleAt(int n) {
        List<ExploreModule> modules = this.modules;
        ExploreModule exploreModule = null;
        if (modules != null) {
            boolean isInRange = false;
            if (n >= 0) {
                if (n < modules.size()) {
                    isInRange = true;
                }
            }
            if (isInRange) {
                List<ExploreModule> modules2 = this.modules;
                exploreModule = modules2.get(n);
            }
        }
        return exploreModule;
    }
}

/*
 * Shows a banner module as a looping ViewPager2 with a page indicator, auto-scroll and one-time
 * exposure reporting. The constructor hands a BannerAdapter to a LoopPageController, which wraps
 * it in a LoopPagerAdapter for the pager. It then attaches the indicator to the unwrapped adapter
 * and adds the reporting and indicator page listeners. bindModule feeds a banner module's list to
 * the adapter. Attaching to the outer RecyclerView, setInactive(false), setPaused(false) and
 * onDetached schedule auto-scroll with a 5000 ms delay, while detaching, setInactive(true),
 * setPaused(true) and onRecycled stop it. BannerAdapter binds text, a Glide image and a click
 * listener for each banner.
 */
package com.draletro.reader.books.explore.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppHelpers;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.draletro.reader.basic.constant.ExploreModuleType;
import com.draletro.reader.basic.model.ExploreBannerModel;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.widget.vp2looper.LoopViewPagerIndicator;
import com.draletro.reader.books.R;

import explore.callback.ExploreCallback;
import app.click2.DispatchClickListener;
import loopviewpager.IndicatorPageListener;
import loopviewpager.LoopDataObserver;
import loopviewpager.LoopPageController;
import loopviewpager.LoopPagerAdapter;
import placeholder.PlaceholderDrawable;
import app.util.AppUtilsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class BannerViewHolder extends ModuleViewHolder implements AutoScrollViewHolder {
    /**
     * Owns the pager, the loop wrapper and the list of page listeners that this class adds to.
     */
    public final LoopPageController<BannerAdapter.BannerItemViewHolder> autoScroller;
    public final BannerAdapter bannerAdapter;
    /**
     * The last module bound; it is compared by reference, so rebinding the same object does
     * nothing.
     */
    public ExploreModule module;
    /**
     * Pages already handled by the show callback; this class only ever adds to it.
     */
    public final ArrayList<Integer> loggedPositions;
    public final ExploreCallback<ExploreBannerModel> bannerListener;

    public BannerViewHolder(RecyclerView recyclerView, Context context, Fragment fragment, ExploreCallback<ExploreBannerModel> exploreCallback) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        super(LayoutInflater.from(((ViewGroup) recyclerView).getContext()).inflate(R.layout.item_explore_banner_module, recyclerView, false));
        this.bannerListener = exploreCallback;
        this.loggedPositions = new ArrayList<>();
        View findViewById = this.itemView.findViewById(R.id.vp2_banner);
        ViewPager2 viewPager2 = (ViewPager2) findViewById;
        viewPager2.setNestedScrollingEnabled(false);
        View findViewById2 = this.itemView.findViewById(R.id.vp_indicator);
        LoopViewPagerIndicator loopViewPagerIndicator = (LoopViewPagerIndicator) findViewById2;
        this.bannerAdapter = new BannerAdapter(context, fragment);
        BannerAdapter bannerAdapter = this.bannerAdapter;
        // The adapter gets the same listener used for show reports, so clicks and shows reach one
        // callback.
        bannerAdapter.eventListener = this.bannerListener;
        LoopPageController<BannerAdapter.BannerItemViewHolder> controller = new LoopPageController<>(viewPager2);
        // Reports each banner position once, the first time it is selected.
        ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int n) {
                // The position is recorded before the range check, so a page index outside the
                // banner count, say 7 with five banners, is marked and never reported.
                if (!loggedPositions.contains(n)) {
                    loggedPositions.add(Integer.valueOf(n));
                    BannerAdapter adapter = BannerViewHolder.this.bannerAdapter;
                    boolean isInRange = n >= 0 && n < adapter.getItemCount();
                    ExploreBannerModel exploreBannerModel = null;
                    if (isInRange) {
                        List<ExploreBannerModel> banners = adapter.banners;
                        if (banners != null) {
                            exploreBannerModel = banners.get(n);
                        }
                    }
                    if (exploreBannerModel != null) {
                        BannerViewHolder holder = BannerViewHolder.this;
                        // A report needs a bound module and a listener; it carries this row's
                        // outer position, the module, the page index and the banner.
                        if (holder.module != null) {
                            ExploreCallback<ExploreBannerModel> listener = holder.bannerListener;
                            if (listener != null) {
                                int position = holder.getBindingAdapterPosition();
                                ExploreModule currentModule = BannerViewHolder.this.module;
                                ExploreCallback.DefaultImpls.onItemShow$default(listener, position, currentModule, n, exploreBannerModel, null, 16, null);
                            }
                        }
                    }
                }
            }
        };
        controller.pageListeners.add(pageCallback);
        // The guard keeps the source adapter from being wrapped twice and gaining a second data
        // observer.
        if (!(controller.adapter instanceof LoopPagerAdapter)) {
            controller.adapter = bannerAdapter;
            // The pager shows the loop wrapper, not the banner adapter directly.
            LoopPagerAdapter loopAdapter = controller.loopAdapter = new LoopPagerAdapter<>(bannerAdapter);
            controller.viewPager.setAdapter(loopAdapter);
            LoopPagerAdapter currentLoopAdapter = controller.loopAdapter;
            if (currentLoopAdapter != null && currentLoopAdapter.isLoopEnabled()) {
                controller.viewPager.setCurrentItem(1, false);
            }
            controller.viewPager.registerOnPageChangeCallback(controller);
            RecyclerView.Adapter sourceAdapter = controller.adapter;
            if (sourceAdapter != null) {
                // Watching the source adapter lets the controller see the notifyDataSetChanged
                // that bindModule issues.
                LoopDataObserver dataObserver = new LoopDataObserver((LoopPageController) controller);
                sourceAdapter.registerAdapterDataObserver(dataObserver);
            }
        }
        // The indicator reads the unwrapped banner adapter; without one, the constructor throws.
        if ((loopViewPagerIndicator.adapter = controller.adapter) == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter".toString());
        }
        IndicatorPageListener indicatorListener = new IndicatorPageListener(loopViewPagerIndicator);
        controller.pageListeners.add(indicatorListener);
        // Asks for a new layout only when the indicator is not already being laid out.
        if (!loopViewPagerIndicator.isInLayout()) {
            loopViewPagerIndicator.requestLayout();
        }
        this.autoScroller = controller;
    }

    @Override
    public void bindModule(ExploreModule exploreModule) {
        // Only BANNER modules are taken; a module of another type leaves the previous banners
        // shown.
        if (this.module != exploreModule) {
            if (exploreModule.getType() == ExploreModuleType.BANNER) {
                this.module = exploreModule;
                // Stores the outer list position at bind time; it stays -1 until the first banner
                // bind.
                this.bannerAdapter.currentPosition = getBindingAdapterPosition();
                BannerAdapter bannerAdapter = this.bannerAdapter;
                bannerAdapter.module = exploreModule;
                bannerAdapter.banners = exploreModule.getBanners();
                bannerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        LoopPageController<BannerAdapter.BannerItemViewHolder> autoScroller = this.autoScroller;
        // The delay is set before each schedule call, here and in setInactive and onDetached, so
        // every restart uses 5000 ms.
        autoScroller.autoScrollDelay = 5000L;
        autoScroller.scheduleAutoScroll();
    }

    @Override
    public void detachRecyclerView() {
        this.recyclerView = null;
        // Detaching drops the outer list reference and stops paging while the row is detached.
        this.autoScroller.stopAutoScroll();
    }

    @Override
    public void setInactive(boolean z) {
        // true stops auto-scroll; false restarts it with the 5000 ms delay.
        if (z) {
            this.autoScroller.stopAutoScroll();
        } else {
            LoopPageController<BannerAdapter.BannerItemViewHolder> autoScroller = this.autoScroller;
            autoScroller.autoScrollDelay = 5000L;
            autoScroller.scheduleAutoScroll();
        }
    }

    @Override
    public void setPaused(boolean paused) {
        // Pausing and going inactive are the same thing here.
        setInactive(paused);
    }

    @Override
    public void onDetached() {
        LoopPageController<BannerAdapter.BannerItemViewHolder> autoScroller = this.autoScroller;
        autoScroller.autoScrollDelay = 5000L;
        autoScroller.scheduleAutoScroll();
    }

    @Override
    public void onRecycled() {
        // A recycled holder stops scrolling until it is attached again.
        this.autoScroller.stopAutoScroll();
    }

    public static final class BannerAdapter extends RecyclerView.Adapter {
        public ExploreCallback<ExploreBannerModel> eventListener;
        public final Context context;
        public final Fragment fragment;
        /**
         * Screen width is read once when the adapter is built and passed to getImageUrl for every
         * banner.
         */
        public final int imageWidth;
        public int currentPosition;
        public ExploreModule module;
        public List<ExploreBannerModel> banners;

        public BannerAdapter(Context context, Fragment fragment) {
            super();
            this.context = context;
            this.fragment = fragment;
            this.currentPosition = -1;
            this.imageWidth = ScreenUtils.getScreenWidth();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
            // Every banner uses the same item layout, whatever the view type.
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_explore_banner, viewGroup, false);
            return new BannerItemViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            List<ExploreBannerModel> banners = this.banners;
            return banners != null ? banners.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
            BannerItemViewHolder bannerItemViewHolder = (BannerItemViewHolder) holder;
            List<ExploreBannerModel> banners = this.banners;
            ExploreBannerModel exploreBannerModel;
            Unit bound;
            // A null list or null entry skips binding and takes the else branch, which clears the
            // click listener so a reused view keeps no earlier banner's click.
            if (banners != null && (exploreBannerModel = banners.get(n)) != null) {
                String title = exploreBannerModel.getTitle();
                // An empty or null title hides the view (8 is GONE); a present one sets it back to
                // VISIBLE (0), which a reused view needs.
                if (title == null || title.length() == 0) {
                    bannerItemViewHolder.titleView.setVisibility(8);
                } else {
                    bannerItemViewHolder.titleView.setText(exploreBannerModel.getTitle());
                    bannerItemViewHolder.titleView.setVisibility(0);
                }
                String subtitle = exploreBannerModel.getSubtitle();
                if (subtitle == null || subtitle.length() == 0) {
                    bannerItemViewHolder.subtitleView.setVisibility(8);
                } else {
                    bannerItemViewHolder.subtitleView.setText(exploreBannerModel.getSubtitle());
                    bannerItemViewHolder.subtitleView.setVisibility(0);
                }
                // When no request manager is returned, no image load starts and the view keeps
                // whatever drawable it had.
                RequestManager requestManager = AppUtilsKt.getGlideManagerForFragment(this.fragment);
                if (requestManager != null) {
                    BaseRequestOptions requestOptions = requestManager.load(exploreBannerModel.getImageUrl(this.imageWidth));
                    if (requestOptions != null) {
                        PlaceholderDrawable.Companion companion = PlaceholderDrawable.Companion;
                        // The same placeholder covers both loading and failure.
                        PlaceholderDrawable placeholder = PlaceholderDrawable.DEFAULT;
                        BaseRequestOptions withPlaceholder = (RequestBuilder) requestOptions.placeholder(placeholder);
                        if (withPlaceholder != null) {
                            BaseRequestOptions withError = (RequestBuilder) withPlaceholder.error(placeholder);
                            if (withError != null) {
                                RequestBuilder requestBuilder = (RequestBuilder) withError.centerCrop();
                                if (requestBuilder != null) {
                                    requestBuilder.into(bannerItemViewHolder.imageView);
                                }
                            }
                        }
                    }
                }
                // The click listener receives the adapter, the holder and the banner it was bound
                // with.
                bannerItemViewHolder.itemView.setOnClickListener(new DispatchClickListener(this, bannerItemViewHolder, exploreBannerModel));
                bound = Unit.INSTANCE;
            } else {
                bound = null;
            }
            if (bound == null) {
                bannerItemViewHolder.itemView.setOnClickListener(null);
            }
        }

        public static final class BannerItemViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;

            public final TextView subtitleView;
            public final ImageView imageView;

            public BannerItemViewHolder(View view) {
                super(view);
                View findViewById = view.findViewById(R.id.tv_title);
                this.titleView = (TextView) findViewById;
                View findViewById2 = view.findViewById(R.id.tv_subtitle);
                this.subtitleView = (TextView) findViewById2;
                View findViewById3 = view.findViewById(R.id.iv_banner);
                this.imageView = (ImageView) findViewById3;
                View findViewById4 = view.findViewById(R.id.cardView);
                ViewGroup.LayoutParams layoutParams = findViewById4.getLayoutParams();
                // The card is sized in code: width is ScreenUtils.getScreenWidth() minus the 32 value, height keeps the
                // 328:118 ratio used by BannerItemView. For example, 656 gives 236.
                int c = ScreenUtils.getScreenWidth() - AppHelpers.dpToPx(32, view.getContext());
                int n = c * 118 / 328;
                // The card's layout params are changed in place while the view is not yet laid
                // out, so the new size applies at its first measure.
                layoutParams.width = c;
                layoutParams.height = n;
            }
        }
    }
}

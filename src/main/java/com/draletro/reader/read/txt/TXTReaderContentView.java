/*
 * Custom view group that lays out the text reader screen: a page RecyclerView above a bottom
 * banner, a loading view, overlaid top, bottom, side progress and navigation bars, and a full-size
 * touch layer. Children are created in the constructor, measured in onMeasure and placed in
 * onLayout. Bars are shown and hidden by animating their translation, not their visibility.
 * barsShown and navigationHidden hold the target state, and calls that arrive before the bars are
 * measured are posted to run again later. dispatchTouchEvent stores the x of each touch down for
 * getTouchX.
 */
package com.draletro.reader.read.txt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.customview.ContextProvider.DimensionConverter;
import com.draletro.reader.basic.customview.CustomViewGroup;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.R;
import com.draletro.reader.read.common.view.NavigationBarView;
import com.draletro.reader.read.common.view.ReaderBottomBarView;
import com.draletro.reader.read.common.view.ReaderTopBarView;
import com.draletro.reader.read.txt.customview.BannerAdWithRemoveView;
import com.draletro.reader.read.txt.customview.DownloadProgressBar;

import androidx.core.content.ContextCompat;
import app.task.DispatchTask;
import app.gallery.UiUtils;
import app.preferences.ThemeManager;
import app.tasks2.TaskRunnable;

public final class TXTReaderContentView extends CustomViewGroup {
    public final RecyclerView pagesRecycler;
    public final BannerAdWithRemoveView bannerAdView;
    public final ReaderTopBarView topBar;
    public final DownloadProgressBar midBar;
    public final ReaderBottomBarView bottomBar;
    public final NavigationBarView navigationBar;
    @SuppressLint("ClickableViewAccessibility")
    public final View touchView;
    public final LoadingStateView loadingView;
    /**
     * Animates the three bars. Each show or hide makes a new one, first cancelling any that is
     * still running so two animations never drive the same translations.
     */
    public AnimatorSet barsAnimator;
    /**
     * Starts true because the bars are laid out in place with zero translation; the guards use it
     * to skip calls that would change nothing.
     */
    public boolean barsShown;
    /**
     * True while the navigation bar is slid in at translation 0; onMeasure reapplies this state on
     * every measure.
     */
    public boolean navigationHidden;
    public Animator navigationAnimator;
    /**
     * X of the latest ACTION_DOWN, in this view's coordinates.
     */
    public float touchDownX;

    public final RecyclerView getPagesRecyclerView() {
        return this.pagesRecycler;
    }

    public final BannerAdWithRemoveView getBannerAdViewGroup() {
        return this.bannerAdView;
    }

    public final ReaderTopBarView getTopBarView() {
        return this.topBar;
    }

    public final DownloadProgressBar getMidBarView() {
        return this.midBar;
    }

    public final ReaderBottomBarView getBottomBarView() {
        return this.bottomBar;
    }

    public final NavigationBarView getNavigationBarView() {
        return this.navigationBar;
    }

    public final View getTouchView() {
        return this.touchView;
    }

    public final LoadingStateView getLoadingStateView() {
        return this.loadingView;
    }

    public final void applyTheme() {
        // Every color is picked from ThemeManager's night-mode flag; each bar restyles itself
        // through its own method.
        this.bannerAdView.setBackgroundResource(ThemeManager.INSTANCE.isNightMode() ? R.color.color_312d29 : R.color.color_fefaf4);
        this.topBar.applyTheme();
        this.bottomBar.updateTheme();
        this.navigationBar.applyTheme();
        if (ThemeManager.INSTANCE.isNightMode()) {
            this.setBackgroundResource(R.color.color_141414);
            this.loadingView.setBackgroundResource(R.color.color_141414);
            LoadingStateView loadingView = this.loadingView;
            Context context = loadingView.getContext();
            loadingView.getStateTextView().setTextColor(ContextCompat.getColor(context, (int) R.color.color_5a5a5c));
        } else {
            this.setBackgroundResource(R.color.color_ffffff);
            this.loadingView.setBackgroundResource(R.color.color_ffffff);
            LoadingStateView loadingView = this.loadingView;
            Context context2 = loadingView.getContext();
            loadingView.getStateTextView().setTextColor(ContextCompat.getColor(context2, (int) R.color.color_3d121217));
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The banner is pinned to the bottom edge. Pages, loading view, top bar and touch layer
        // all start at the top-left padding and overlap.
        this.layoutChild(this.bannerAdView, this.getPaddingStart(), this.getMeasuredHeight() - this.getPaddingBottom() - this.bannerAdView.getMeasuredHeight());
        this.layoutChild(this.pagesRecycler, this.getPaddingStart(), this.getPaddingTop());
        this.layoutChild(this.loadingView, this.getPaddingStart(), this.getPaddingTop());
        this.layoutChild(this.topBar, this.getPaddingStart(), this.getPaddingTop());
        // Placed against the screen's right edge, shifted out by 1dp, and 62dp above the bottom
        // bar. It uses the screen width, not this view's width.
        this.layoutChild(this.midBar, UiUtils.getScreenWidth(this.getContext()) - this.midBar.getMeasuredWidth() + (int)DimensionConverter.dpToPx(this, 1), this.getMeasuredHeight() - this.getPaddingBottom() - this.bottomBar.getMeasuredHeight() - (int)DimensionConverter.dpToPx(this, 62));
        // The bottom bar and navigation bar share this bottom position. Which one shows depends on
        // their translations.
        this.layoutChild(this.bottomBar, this.getPaddingStart(), this.getMeasuredHeight() - this.getPaddingBottom() - this.bottomBar.getMeasuredHeight());
        this.layoutChild(this.navigationBar, this.getPaddingStart(), this.getMeasuredHeight() - this.getPaddingBottom() - this.navigationBar.getMeasuredHeight());
        this.layoutChild(this.touchView, this.getPaddingStart(), this.getPaddingTop());
    }

    /**
     * ContentTouchListener returns this value, so touches on the touch layer are consumed while
     * either set of bars is shown.
     */
    public final boolean getToolbarsShowing() {
        return this.barsShown || this.navigationHidden;
    }

    public final void showToolbars(long duration) {
        // retried after layout while the bars are not measured yet
        if (this.topBar.getMeasuredWidth() <= 0 || this.bottomBar.getMeasuredHeight() <= 0) {
            // Mode 1 makes the runnable call showToolbars again with the same duration. It keeps
            // re-posting until both bars have a size.
            this.post(new ReaderTaskRunnable(this, duration, 1));
            return;
        }
        // Bars already shown: nothing to animate.
        if (this.barsShown) return;
        this.barsShown = true;
        AnimatorSet animatorSet = this.barsAnimator;
        // Cancel first so the old animator stops writing translations.
        if (animatorSet != null && animatorSet.isRunning()) {
            AnimatorSet set = this.barsAnimator;
            if (set != null) {
                set.cancel();
            }
        }
        this.barsAnimator = new AnimatorSet();
        // Each animator starts from the current translation, so a show that interrupts a hide
        // continues from where the bars are instead of jumping.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.topBar, View.TRANSLATION_Y, this.topBar.getTranslationY(), 0.0f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this.bottomBar, View.TRANSLATION_Y, this.bottomBar.getTranslationY(), 0.0f);
        float startX = this.midBar.getTranslationX();
        // The progress bar slides horizontally back to its laid-out position.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(this.midBar, View.TRANSLATION_X, startX, 0.0f);
        AnimatorSet animatorSet2 = this.barsAnimator;
        if (animatorSet2 != null) {
            animatorSet2.playTogether(objectAnimator, objectAnimator2, objectAnimator3);
        }
        AnimatorSet animatorSet3 = this.barsAnimator;
        if (animatorSet3 != null) {
            animatorSet3.setDuration(duration);
        }
        AnimatorSet animatorSet4 = this.barsAnimator;
        if (animatorSet4 != null) {
            animatorSet4.start();
        }
    }

    public final void hideToolbars(long duration) {
        // retried after layout while the bars are not measured yet
        if (this.topBar.getMeasuredWidth() <= 0 || this.bottomBar.getMeasuredHeight() <= 0) {
            // Mode 0 makes the runnable call hideToolbars again.
            this.post(new ReaderTaskRunnable(this, duration, 0));
            return;
        }
        // Bars already hidden: nothing to animate.
        if (!this.barsShown) return;
        this.barsShown = false;
        AnimatorSet animatorSet = this.barsAnimator;
        if (animatorSet != null && animatorSet.isRunning()) {
            AnimatorSet set = this.barsAnimator;
            if (set != null) {
                set.cancel();
            }
        }
        this.barsAnimator = new AnimatorSet();
        // The top bar moves up by its own height and the bottom bar down by its own height,
        // placing each just off screen.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.topBar, View.TRANSLATION_Y, this.topBar.getTranslationY(), -((float)this.topBar.getMeasuredHeight()));
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this.bottomBar, View.TRANSLATION_Y, this.bottomBar.getTranslationY(), (float)this.bottomBar.getMeasuredHeight());
        float startX = this.midBar.getTranslationX();
        float offset = DimensionConverter.dpToPxCeil(this, 40);
        // Slides right by its width plus 40dp. For example, a 120px bar with 40dp = 80px at
        // density 2 ends at translationX 200.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(this.midBar, View.TRANSLATION_X, startX, (float)this.midBar.getMeasuredWidth() + offset);
        AnimatorSet animatorSet2 = this.barsAnimator;
        if (animatorSet2 != null) {
            animatorSet2.playTogether(objectAnimator, objectAnimator2, objectAnimator3);
        }
        AnimatorSet animatorSet3 = this.barsAnimator;
        if (animatorSet3 != null) {
            animatorSet3.setDuration(duration);
        }
        AnimatorSet animatorSet4 = this.barsAnimator;
        if (animatorSet4 != null) {
            animatorSet4.start();
        }
    }

    public final float getTouchX() {
        return this.touchDownX;
    }

    public final void showNavigation() {
        // Until the navigation bar has a size, a TaskRunnable holding this view is posted and
        // nothing changes.
        if (this.navigationBar.getMeasuredWidth() <= 0 || this.navigationBar.getMeasuredHeight() <= 0) {
            this.post(new TaskRunnable(this));
            return;
        }
        // Already visible: return before touching the toolbars.
        if (this.navigationHidden) return;
        // The toolbars are hidden first, so the navigation bar takes the bottom bar's shared
        // position.
        this.hideToolbars(300L);
        this.navigationHidden = true;
        Animator animator = this.navigationAnimator;
        if (animator != null && animator.isRunning()) {
            Animator animator2 = this.navigationAnimator;
            if (animator2 != null) {
                animator2.cancel();
            }
        }
        // Slides from the current translation to 0, its laid-out spot at the bottom.
        Animator animator3 = ObjectAnimator.ofFloat(this.navigationBar, View.TRANSLATION_Y, this.navigationBar.getTranslationY(), 0.0f);
        this.navigationAnimator = animator3;
        if (animator3 != null) {
            animator3.setDuration(300L);
        }
        Animator animator4 = this.navigationAnimator;
        if (animator4 == null) return;
        animator4.start();
    }

    public final void hideNavigation() {
        Animator animator;
        // Runs before the size check, so the toolbars are hidden on every call.
        // ContentTouchListener makes this call on every finger lift.
        this.hideToolbars(300L);
        if (this.navigationBar.getMeasuredWidth() <= 0 || this.navigationBar.getMeasuredHeight() <= 0) {
            // Until the navigation bar has a size, a DispatchTask holding this view is posted
            // instead.
            this.post(new DispatchTask(this));
            return;
        }
        // Already off screen: nothing more to do.
        if (!this.navigationHidden) return;
        this.navigationHidden = false;
        Animator animator2 = this.navigationAnimator;
        if (animator2 != null && animator2.isRunning()) {
            Animator animator3 = this.navigationAnimator;
            if (animator3 != null) {
                animator3.cancel();
            }
        }
        // Slides down by its own height, the same off-screen offset onMeasure applies.
        Animator animator4 = ObjectAnimator.ofFloat(this.navigationBar, View.TRANSLATION_Y, this.navigationBar.getTranslationY(), (float)this.navigationBar.getMeasuredHeight());
        this.navigationAnimator = animator4;
        if (animator4 != null) {
            animator4.setDuration(300L);
        }
        if ((animator = this.navigationAnimator) == null) return;
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN. The x is stored before children see the event, so their
        // handlers can read it through getTouchX.
        boolean isDown = motionEvent != null && motionEvent.getAction() == 0;
        if (isDown) {
            this.touchDownX = motionEvent.getX();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The banner is measured first because the recycler's height is this view's height minus
        // the banner's. For example, 2000px with a 150px banner leaves 1850px for pages.
        this.measureChild(this.bannerAdView, this);
        this.pagesRecycler.getLayoutParams().height = this.getMeasuredHeight() - this.bannerAdView.getMeasuredHeight();
        this.measureChild(this.pagesRecycler, this);
        this.measureChild(this.loadingView, this);
        this.measureChild(this.midBar, this);
        this.measureChild(this.topBar, this);
        this.measureChild(this.bottomBar, this);
        this.measureChild(this.navigationBar, this);
        // Keeps the navigation bar consistent with navigationHidden across re-measures: 0 when it
        // is true, otherwise its full height, which puts it below the bottom edge.
        this.navigationBar.setTranslationY(this.navigationHidden ? 0.0f : (float)this.navigationBar.getMeasuredHeight());
        this.measureChild(this.touchView, this);
    }

    public TXTReaderContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The bars get this 10dp elevation. The platform orders drawing and touch dispatch by Z,
        // so the bars sit above the zero-elevation touch layer and get touches first.
        float elevation = DimensionConverter.dpToPx(this, 10);
        this.barsShown = true;
        BannerAdWithRemoveView banner = new BannerAdWithRemoveView(context, null);
        this.addView(banner, new ViewGroup.LayoutParams(-1, -2));
        this.bannerAdView = banner;
        RecyclerView recycler = new RecyclerView(context, null);
        // This MATCH_PARENT height is overwritten in onMeasure to leave room for the banner.
        this.addView(recycler, new ViewGroup.LayoutParams(-1, -1));
        this.pagesRecycler = recycler;
        ReaderTopBarView topBarView = new ReaderTopBarView(context, null);
        this.addView(topBarView, new ViewGroup.LayoutParams(-1, -2));
        topBarView.setElevation(elevation);
        this.topBar = topBarView;
        DownloadProgressBar progressBar = new DownloadProgressBar(context, null, 0);
        this.addView(progressBar, new ViewGroup.LayoutParams(-2, -2));
        progressBar.setElevation(elevation);
        this.midBar = progressBar;
        ReaderBottomBarView bottomBarView = new ReaderBottomBarView(context, null);
        this.addView(bottomBarView, new ViewGroup.LayoutParams(-1, -2));
        bottomBarView.setElevation(elevation);
        this.bottomBar = bottomBarView;
        NavigationBarView navigationBarView = new NavigationBarView(context, null);
        this.addView(navigationBarView, new ViewGroup.LayoutParams(-1, -2));
        navigationBarView.setElevation(elevation);
        this.navigationBar = navigationBarView;
        View touch = new View(context);
        this.addView(touch, new ViewGroup.LayoutParams(-1, -1));
        // The touch layer covers the whole view, so taps on pages go through ContentTouchListener
        // first.
        touch.setOnTouchListener(new ContentTouchListener(this));
        this.touchView = touch;
        LoadingStateView loading = new LoadingStateView(context);
        // Added last, so it is on top among the zero-elevation children. It is not clickable, so
        // it does not claim touches itself.
        loading.setClickable(false);
        this.addView(loading, new ViewGroup.LayoutParams(-1, -1));
        this.loadingView = loading;
    }
}

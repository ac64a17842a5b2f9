/*
 * Builds the home screen layout in code: a full-size fragment container, a white bottom bar of
 * action-bar height, four equal-width tabs across that bar, a small red dot on the shelf tab, and
 * a thin divider just above the bar. The constructor creates and adds every child and keeps each
 * in a final field. onMeasure sizes them, and onLayout places them by absolute offsets from this
 * view's measured size, using the CustomViewGroup helpers. Tabs draw their colour and icon from
 * the selected state, so switching tabs means toggling setSelected; the shelf tab starts selected.
 */
package com.draletro.reader.books.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.customview.CustomViewGroup;
import com.draletro.reader.basic.customview.ContextProvider.DimensionConverter;
import com.draletro.reader.books.R;

import java.util.LinkedHashMap;

import androidx.core.content.ContextCompat;

public final class HomeContentView extends CustomViewGroup {
    public final View bottomBar;
    public final View divider;
    public final FragmentContainerView fragmentContainer;
    /**
     * Hidden by default; HomeTabClickListener hides it again when the shelf tab is clicked.
     */
    public final View shelfTabRedPointView;
    public final AppCompatTextView tabCreateView;
    public final AppCompatTextView tabExploreView;
    public final AppCompatTextView tabShelfView;
    public final AppCompatTextView tabUserView;

    @Override
    public void onMeasure(int i, int i2) {
        // Must run first: it sets the measured width that the quarter-width tab size below is
        // taken from.
        super.onMeasure(i, i2);
        measureChild((View) this.fragmentContainer, (ViewGroup) this);
        measureChild(this.bottomBar, (ViewGroup) this);
        // Each tab gets a quarter of the width by integer division; for example, 1080 px gives 270
        // px per tab. onLayout takes offsets from the full width, so for 1081 px the tabs start at
        // 0, 270, 540 and 810.
        int measuredWidth = getMeasuredWidth() / 4;
        // Exact specs override the MATCH_PARENT width given to each tab in the constructor, so
        // every tab is exactly one quarter wide and one action bar tall.
        this.tabShelfView.measure(toExactlyMeasureSpec(measuredWidth), toExactlyMeasureSpec(getActionBarHeight()));
        measureChild(this.shelfTabRedPointView, (ViewGroup) this);
        this.tabExploreView.measure(toExactlyMeasureSpec(measuredWidth), toExactlyMeasureSpec(getActionBarHeight()));
        this.tabCreateView.measure(toExactlyMeasureSpec(measuredWidth), toExactlyMeasureSpec(getActionBarHeight()));
        this.tabUserView.measure(toExactlyMeasureSpec(measuredWidth), toExactlyMeasureSpec(getActionBarHeight()));
        measureChild(this.divider, (ViewGroup) this);
    }

    public final View getBottomBar() {
        return this.bottomBar;
    }

    public final AppCompatTextView getTabCreateView() {
        return this.tabCreateView;
    }

    public final AppCompatTextView getTabExploreView() {
        return this.tabExploreView;
    }

    public final View getShelfTabRedPointView() {
        return this.shelfTabRedPointView;
    }

    public final AppCompatTextView getTabShelfView() {
        return this.tabShelfView;
    }

    public final AppCompatTextView getTabUserView() {
        return this.tabUserView;
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        // The container starts at the top padding and is measured as a normal child, so it can run
        // under the bar. The bar, tabs, dot and divider carry a 10 dp elevation that draws them
        // above it.
        layoutChild((View) this.fragmentContainer, 0, getPaddingTop());
        // Bottom-aligns the bar: y is the parent height minus the bar height.
        layoutChild(this.bottomBar, 0, getMeasuredHeight() - this.bottomBar.getMeasuredHeight());
        layoutChild((View) this.tabShelfView, 0, getMeasuredHeight() - getActionBarHeight());
        // x is width/8, the centre of the first tab, plus 12 dp; y is the top of the tab row plus
        // 10 dp. For example, a 1080 px width puts the dot's left edge at 135 px plus 12 dp.
        layoutChild(this.shelfTabRedPointView, (getMeasuredWidth() / 8) + DimensionConverter.dpToPxCeil(this, Integer.valueOf(12)), (getMeasuredHeight() - getActionBarHeight()) + DimensionConverter.dpToPxCeil(this, Integer.valueOf(10)));
        // Tabs two to four start at one, two and three quarters of the width, all on the same row
        // as the bar.
        layoutChild((View) this.tabExploreView, getMeasuredWidth() / 4, getMeasuredHeight() - getActionBarHeight());
        layoutChild((View) this.tabCreateView, (getMeasuredWidth() * 2) / 4, getMeasuredHeight() - getActionBarHeight());
        layoutChild((View) this.tabUserView, (getMeasuredWidth() * 3) / 4, getMeasuredHeight() - getActionBarHeight());
        // Sits directly on top of the bar: parent height minus bar height minus divider height.
        layoutChild(this.divider, 0, (getMeasuredHeight() - this.bottomBar.getMeasuredHeight()) - this.divider.getMeasuredHeight());
    }

    public HomeContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        new LinkedHashMap();
        // Keeps the system from adding window-inset padding to this view, so the bottom bar stays
        // flush with the bottom edge.
        setFitsSystemWindows(false);
        FragmentContainerView fragmentContainerView = new FragmentContainerView(context);
        fragmentContainerView.setId(R.id.lr_fragment_container);
        // -1 is MATCH_PARENT in both directions.
        addView(fragmentContainerView, new ViewGroup.LayoutParams(-1, -1));
        this.fragmentContainer = fragmentContainerView;
        View view = new View(context);
        // -1 is opaque white as an ARGB colour.
        view.setBackgroundColor(-1);
        addView(view, new ViewGroup.LayoutParams(-1, getActionBarHeight()));
        view.setElevation(DimensionConverter.dpToPx(this, Integer.valueOf(10)));
        this.bottomBar = view;
        // 16842913 is android.R.attr.state_selected, and its negative matches the unselected
        // state. The selected tab uses the first colour and the others the second. One list is
        // shared by all four tabs.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{16842913}, new int[]{-16842913}}, new int[]{ContextCompat.getColor(context, R.color.color_e5121217), ContextCompat.getColor(context, R.color.color_99121217)});
        AppCompatTextView appCompatTextView = new AppCompatTextView(context, null);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, giving 10 dp text; gravity 17 is Gravity.CENTER.
        appCompatTextView.setTextSize(1, 10.0f);
        appCompatTextView.setGravity(17);
        appCompatTextView.setTextColor(colorStateList);
        appCompatTextView.setText(R.string.tab_shelf);
        appCompatTextView.setAllCaps(true);
        appCompatTextView.setPaddingRelative(0, DimensionConverter.dpToPxCeil(this, Integer.valueOf(8)), 0, 0);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{16842913}, context.getDrawable(R.drawable.ic_tab_shelf_selected));
        stateListDrawable.addState(new int[]{-16842913}, context.getDrawable(R.drawable.ic_tab_shelf_normal));
        // The state-list icon goes in the top slot, above the label, and swaps between the normal
        // and selected drawables with the selected state.
        appCompatTextView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, stateListDrawable, (Drawable) null, (Drawable) null);
        addView(appCompatTextView, new ViewGroup.LayoutParams(-1, getActionBarHeight()));
        appCompatTextView.setElevation(DimensionConverter.dpToPx(this, Integer.valueOf(10)));
        // Only the shelf tab starts selected, so it is highlighted on first display.
        appCompatTextView.setSelected(true);
        this.tabShelfView = appCompatTextView;
        View view2 = new View(context);
        // 0 is VISIBLE and 8 is GONE, so the dot shows only in the layout editor preview and stays
        // hidden at runtime until code makes it visible.
        view2.setVisibility(view2.isInEditMode() ? 0 : 8);
        view2.setBackgroundResource(R.drawable.color_eb1551_circle);
        addView(view2, new ViewGroup.LayoutParams(DimensionConverter.dpToPxCeil(this, Integer.valueOf(8)), DimensionConverter.dpToPxCeil(this, Integer.valueOf(8))));
        view2.setElevation(DimensionConverter.dpToPx(this, Integer.valueOf(10)));
        this.shelfTabRedPointView = view2;
        AppCompatTextView appCompatTextView2 = new AppCompatTextView(context, null);
        appCompatTextView2.setTextSize(1, 10.0f);
        appCompatTextView2.setGravity(17);
        appCompatTextView2.setTextColor(colorStateList);
        appCompatTextView2.setText(R.string.tab_explore);
        appCompatTextView2.setAllCaps(true);
        appCompatTextView2.setPaddingRelative(0, DimensionConverter.dpToPxCeil(this, Integer.valueOf(8)), 0, 0);
        StateListDrawable stateListDrawable2 = new StateListDrawable();
        stateListDrawable2.addState(new int[]{16842913}, context.getDrawable(R.drawable.ic_tab_explore_select));
        stateListDrawable2.addState(new int[]{-16842913}, context.getDrawable(R.drawable.ic_tab_explore_normal));
        appCompatTextView2.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, stateListDrawable2, (Drawable) null, (Drawable) null);
        addView(appCompatTextView2, new ViewGroup.LayoutParams(-1, getActionBarHeight()));
        appCompatTextView2.setElevation(DimensionConverter.dpToPx(this, Integer.valueOf(10)));
        this.tabExploreView = appCompatTextView2;
        AppCompatTextView appCompatTextView3 = new AppCompatTextView(context, null);
        appCompatTextView3.setTextSize(1, 10.0f);
        appCompatTextView3.setGravity(17);
        appCompatTextView3.setTextColor(colorStateList);
        appCompatTextView3.setText(R.string.tab_create);
        appCompatTextView3.setAllCaps(true);
        appCompatTextView3.setPaddingRelative(0, DimensionConverter.dpToPxCeil(this, Integer.valueOf(8)), 0, 0);
        StateListDrawable stateListDrawable3 = new StateListDrawable();
        stateListDrawable3.addState(new int[]{16842913}, context.getDrawable(R.drawable.ic_tab_create_select));
        stateListDrawable3.addState(new int[]{-16842913}, context.getDrawable(R.drawable.ic_tab_create_normal));
        appCompatTextView3.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, stateListDrawable3, (Drawable) null, (Drawable) null);
        addView(appCompatTextView3, new ViewGroup.LayoutParams(-1, getActionBarHeight()));
        appCompatTextView3.setElevation(DimensionConverter.dpToPx(this, Integer.valueOf(10)));
        this.tabCreateView = appCompatTextView3;
        AppCompatTextView appCompatTextView4 = new AppCompatTextView(context, null);
        appCompatTextView4.setTextSize(1, 10.0f);
        appCompatTextView4.setGravity(17);
        appCompatTextView4.setTextColor(colorStateList);
        appCompatTextView4.setText(R.string.tab_me);
        appCompatTextView4.setAllCaps(true);
        appCompatTextView4.setPaddingRelative(0, DimensionConverter.dpToPxCeil(this, Integer.valueOf(8)), 0, 0);
        StateListDrawable stateListDrawable4 = new StateListDrawable();
        stateListDrawable4.addState(new int[]{16842913}, context.getDrawable(R.drawable.ic_tab_me_select));
        stateListDrawable4.addState(new int[]{-16842913}, context.getDrawable(R.drawable.ic_tab_me_normal));
        appCompatTextView4.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, stateListDrawable4, (Drawable) null, (Drawable) null);
        addView(appCompatTextView4, new ViewGroup.LayoutParams(-1, getActionBarHeight()));
        appCompatTextView4.setElevation(DimensionConverter.dpToPx(this, Integer.valueOf(10)));
        this.tabUserView = appCompatTextView4;
        View view3 = new View(context);
        view3.setElevation(DimensionConverter.dpToPx(this, Integer.valueOf(10)));
        view3.setBackgroundResource(R.color.color_e6eaf0);
        // The divider is a half-dp line across the full width; onLayout places it directly above
        // the bar.
        addView(view3, new ViewGroup.LayoutParams(-1, DimensionConverter.dpToPxCeil(this, Double.valueOf(0.5d))));
        this.divider = view3;
    }
}

/*
 * Builds a reader toolbar of fixed height with five buttons in one row, each an icon above a
 * label: chapters, navigation bar, night mode, settings and bookmark. onMeasure forces the bar to
 * barHeight and gives each button a fifth of the measured width, and onLayout places the buttons
 * from the start padding in that order. updateTheme recolours the background and every button
 * according to ThemeManager's night flag. updateBookmarkState swaps the bookmark icon and records
 * the choice in the button's selected flag, which updateTheme reads so that a filled bookmark
 * keeps its own colours. Callers reach the buttons through the getters or the public fields.
 */
package com.draletro.reader.read.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.draletro.reader.basic.customview.ContextProvider;
import com.draletro.reader.basic.customview.CustomViewGroup;
import com.draletro.reader.books.R;

import androidx.core.content.ContextCompat;

import app.preferences.ThemeManager;

public final class ReaderBottomBarView extends CustomViewGroup {
    public final AppCompatTextView chapterListButton;
    public final AppCompatTextView navigationBarButton;
    public final AppCompatTextView nightModeButton;
    public final AppCompatTextView settingsButton;
    public final AppCompatTextView bookmarkButton;

    /**
     * This is 68dp rounded up to whole pixels, and it is used both as the bar's measured height
     * and as each button's height.
     */
    public final int barHeight;

    public ReaderBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Later calls to setBackgroundTintList tint this drawable per theme.
        setBackgroundResource(R.drawable.bg_reader_bottom_bar);
        barHeight = ContextProvider.DefaultImpls.dpToPxCeil(this, 68);

        // 目录按钮
        chapterListButton = new AppCompatTextView(context, null);
        // The button shows one line of 9dip text centred under a top icon, with 14dp padding above
        // and below and no gap between icon and text; the other four buttons repeat this setup
        // with their own label and icon.
        chapterListButton.setLines(1);
        chapterListButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        chapterListButton.setTextColor(ContextCompat.getColor(context, R.color.color_99121217));
        chapterListButton.setText(R.string.chapters);
        chapterListButton.setGravity(Gravity.CENTER);
        chapterListButton.setCompoundDrawablePadding(0);
        int space = ContextProvider.DefaultImpls.dpToPxCeil(this, 14);
        chapterListButton.setPaddingRelative(0, space, 0, space);
        chapterListButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_read_outline, 0, 0);
        // The width of 0 is a placeholder, because onMeasure sets each button's real width.
        addView(chapterListButton, new ViewGroup.LayoutParams(0, barHeight));

        // 导航栏按钮
        navigationBarButton = new AppCompatTextView(context, null);
        navigationBarButton.setLines(1);
        navigationBarButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        navigationBarButton.setTextColor(ContextCompat.getColor(context, R.color.color_99121217));
        navigationBarButton.setText(R.string.navigation_bar);
        navigationBarButton.setGravity(Gravity.CENTER);
        navigationBarButton.setCompoundDrawablePadding(0);
        // space is recomputed to the same 14dp for each button.
        space = ContextProvider.DefaultImpls.dpToPxCeil(this, 14);
        navigationBarButton.setPaddingRelative(0, space, 0, space);
        navigationBarButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_navigation_bar, 0, 0);
        addView(navigationBarButton, new ViewGroup.LayoutParams(0, barHeight));

        // 夜间模式按钮
        nightModeButton = new AppCompatTextView(context, null);
        nightModeButton.setLines(1);
        nightModeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        nightModeButton.setTextColor(ContextCompat.getColor(context, R.color.color_99121217));
        nightModeButton.setText(R.string.night_mode);
        nightModeButton.setGravity(Gravity.CENTER);
        nightModeButton.setCompoundDrawablePadding(0);
        space = ContextProvider.DefaultImpls.dpToPxCeil(this, 14);
        nightModeButton.setPaddingRelative(0, space, 0, space);
        // The button starts with the night icon and label; updateTheme swaps them for the day pair
        // while night mode is on.
        nightModeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_night_mode, 0, 0);
        addView(nightModeButton, new ViewGroup.LayoutParams(0, barHeight));

        // 阅读设置按钮
        settingsButton = new AppCompatTextView(context, null);
        settingsButton.setLines(1);
        settingsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        settingsButton.setTextColor(ContextCompat.getColor(context, R.color.color_99121217));
        settingsButton.setText(R.string.settings);
        settingsButton.setGravity(Gravity.CENTER);
        settingsButton.setCompoundDrawablePadding(0);
        space = ContextProvider.DefaultImpls.dpToPxCeil(this, 14);
        settingsButton.setPaddingRelative(0, space, 0, space);
        settingsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_read_setting, 0, 0);
        addView(settingsButton, new ViewGroup.LayoutParams(0, barHeight));

        bookmarkButton = new AppCompatTextView(context, null);
        bookmarkButton.setLines(1);
        bookmarkButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        bookmarkButton.setTextColor(ContextCompat.getColor(context, R.color.color_99121217));
        bookmarkButton.setText(R.string.bookmarks);
        bookmarkButton.setGravity(Gravity.CENTER);
        bookmarkButton.setCompoundDrawablePadding(0);
        space = ContextProvider.DefaultImpls.dpToPxCeil(this, 14);
        bookmarkButton.setPaddingRelative(0, space, 0, space);
        bookmarkButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_read_bookmark, 0, 0);
        addView(bookmarkButton, new ViewGroup.LayoutParams(0, barHeight));
    }

    /**
     * The getters return the same instances as the public final fields.
     */
    public final AppCompatTextView getChapterListButton() {

        return chapterListButton;
    }

    public final AppCompatTextView getNavigationBarButton() {

        return navigationBarButton;
    }

    public final AppCompatTextView getNightModeButton() {

        return nightModeButton;
    }

    public final AppCompatTextView getSettingsButton() {

        return settingsButton;
    }

    public final AppCompatTextView getBookmarkButton() {

        return bookmarkButton;
    }

    /**
     * data is only tested against null, so any non-null value shows the bookmark as set.
     */
    public final void updateBookmarkState(Object data) {

        if (data == null) {
            // The unselected state restores the outline icon and tints it with the same colour
            // updateTheme uses for the current theme, so both places must change together.
            bookmarkButton.setSelected(false);
            bookmarkButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_read_bookmark, 0, 0);
            if (ThemeManager.INSTANCE.isNightMode()) {
                TextViewCompat.setCompoundDrawableTintList(bookmarkButton, ContextCompat.getColorStateList(getContext(), R.color.color_8c8c8f));
            } else {
                TextViewCompat.setCompoundDrawableTintList(bookmarkButton, ContextCompat.getColorStateList(getContext(), R.color.color_e5121217));
            }
        } else {
            bookmarkButton.setSelected(true);
            // The tint is cleared so the filled icon keeps its own colours, and selected stays
            // true so a later updateTheme also leaves the icon untinted.
            TextViewCompat.setCompoundDrawableTintList(bookmarkButton, null);
            bookmarkButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_read_bookmark_fill, 0, 0);
        }
    }

    /**
     * Icons are recoloured through compound drawable tints and labels through text colour: night
     * mode uses color_8c8c8f for both, while day mode uses color_e5121217 for icons and
     * color_99121217 for text.
     */
    public final void updateTheme() {
        if (ThemeManager.INSTANCE.isNightMode()) {
            setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.color_141414));

            TextViewCompat.setCompoundDrawableTintList(chapterListButton, ContextCompat.getColorStateList(getContext(), R.color.color_8c8c8f));
            chapterListButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8c8c8f));

            TextViewCompat.setCompoundDrawableTintList(navigationBarButton, ContextCompat.getColorStateList(getContext(), R.color.color_8c8c8f));
            navigationBarButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8c8c8f));

            // The night-mode button gets a different icon and label rather than a tint: the day
            // icon and light-mode label at night, and the night pair by day.
            nightModeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_day_mode, 0, 0);
            nightModeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8c8c8f));
            nightModeButton.setText(R.string.light_mode);

            TextViewCompat.setCompoundDrawableTintList(settingsButton, ContextCompat.getColorStateList(getContext(), R.color.color_8c8c8f));
            settingsButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8c8c8f));

            // A selected bookmark keeps its filled icon untinted in both themes; only its text
            // colour follows the theme.
            if (bookmarkButton.isSelected()) {
                TextViewCompat.setCompoundDrawableTintList(bookmarkButton, null);
            } else {
                TextViewCompat.setCompoundDrawableTintList(bookmarkButton, ContextCompat.getColorStateList(getContext(), R.color.color_8c8c8f));
            }
            bookmarkButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8c8c8f));
        } else {
            setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.color_ffffff));

            TextViewCompat.setCompoundDrawableTintList(chapterListButton, ContextCompat.getColorStateList(getContext(), R.color.color_e5121217));
            chapterListButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_99121217));

            TextViewCompat.setCompoundDrawableTintList(navigationBarButton, ContextCompat.getColorStateList(getContext(), R.color.color_e5121217));
            navigationBarButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_99121217));

            nightModeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_night_mode, 0, 0);
            nightModeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_99121217));
            nightModeButton.setText(R.string.night_mode);

            TextViewCompat.setCompoundDrawableTintList(settingsButton, ContextCompat.getColorStateList(getContext(), R.color.color_e5121217));
            settingsButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_99121217));

            if (bookmarkButton.isSelected()) {
                TextViewCompat.setCompoundDrawableTintList(bookmarkButton, null);
            } else {
                TextViewCompat.setCompoundDrawableTintList(bookmarkButton, ContextCompat.getColorStateList(getContext(), R.color.color_e5121217));
            }
            bookmarkButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_99121217));
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Buttons sit at top 0, and each starts where the previous one's measured width ends; a
        // 1080 px bar gives start offsets of 0, 216, 432, 648 and 864, plus the start padding.
        int left = getPaddingStart();
        int top = 0;

        layoutChild(chapterListButton, left, top);
        left += chapterListButton.getMeasuredWidth();
        layoutChild(navigationBarButton, left, top);
        left += navigationBarButton.getMeasuredWidth();
        layoutChild(nightModeButton, left, top);
        left += nightModeButton.getMeasuredWidth();
        layoutChild(settingsButton, left, top);
        left += settingsButton.getMeasuredWidth();
        layoutChild(bookmarkButton, left, top);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first to resolve the width from the specs, and the height it picks
        // is then replaced with barHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), barHeight);
        // This is integer division, so a 1082 px bar gives 216 px buttons and leaves 2 px unused
        // at the end.
        int width = getMeasuredWidth() / 5;
        chapterListButton.measure(toExactlyMeasureSpec(width), toExactlyMeasureSpec(barHeight));
        navigationBarButton.measure(toExactlyMeasureSpec(width), toExactlyMeasureSpec(barHeight));
        nightModeButton.measure(toExactlyMeasureSpec(width), toExactlyMeasureSpec(barHeight));
        settingsButton.measure(toExactlyMeasureSpec(width), toExactlyMeasureSpec(barHeight));

        bookmarkButton.measure(toExactlyMeasureSpec(width), toExactlyMeasureSpec(barHeight));
    }


}

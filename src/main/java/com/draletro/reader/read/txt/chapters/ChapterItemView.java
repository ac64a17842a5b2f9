/*
 * Builds a chapter row by hand: a one-line chapter name, a small status badge to its right and a
 * page-number line beneath it. All three are created in the constructor and positioned by
 * onMeasure and onLayout, not by a layout file. onMeasure fixes the row height at 68dp and narrows
 * the name so that the name and the badge fit inside the horizontal padding. onLayout then centres
 * the name and page lines as one block and aligns the badge with the middle of the name. The
 * adapter restyles and fills these views on each bind.
 */
package com.draletro.reader.read.txt.chapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.customview.CustomViewGroup;
import com.draletro.reader.basic.customview.ContextProvider.DimensionConverter;
import com.draletro.reader.books.R;

import androidx.core.content.ContextCompat;

public final class ChapterItemView extends CustomViewGroup {

    public final AppCompatTextView nameView;
    public final AppCompatTextView pageNumberView;
    public final AppCompatTextView statusView;

    /**
     * Fixed row height in pixels, applied in onMeasure whatever height spec comes in.
     */
    public final int minHeight;
    /**
     * Gap in pixels between the end of the name and the status badge, reserved only when the badge
     * has a width.
     */
    public final int statusGap;

    public ChapterItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        minHeight = DimensionConverter.Companion.dpToPxCeil(this, 68);

        // 16dp start and end padding with no vertical padding, so the centring in onLayout uses
        // the full height.
        int paddingH = DimensionConverter.Companion.dpToPxCeil(this, 16);
        setPaddingRelative(paddingH, 0, paddingH, 0);

        AppCompatTextView appCompatTextView = new AppCompatTextView(context, null);
        appCompatTextView.setTextSize(1, 14.0f);
        appCompatTextView.setTextColor(ContextCompat.getColor(context, R.color.color_e5121217));
        appCompatTextView.setLines(1);
        // One line ending in an ellipsis, so a name narrowed in onMeasure is cut off with an
        // ellipsis instead of wrapping.
        appCompatTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(appCompatTextView, new ViewGroup.LayoutParams(-2, -2));
        if (appCompatTextView.isInEditMode()) {
            appCompatTextView.setText("Chapter Name");
        }
        this.nameView = appCompatTextView;

        statusGap = DimensionConverter.Companion.dpToPxCeil(this, 10);
        AppCompatTextView appCompatTextView2 = new AppCompatTextView(context, null);
        appCompatTextView2.setTextSize(1, 10.0f);
        // The badge's text colour and background tint both follow the enabled state, so setEnabled
        // alone switches the badge between its two looks.
        appCompatTextView2.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                new int[]{
                        ContextCompat.getColor(context, R.color.color_6B1EE8),
                        ContextCompat.getColor(context, R.color.color_40121217)
                }));
        appCompatTextView2.setBackgroundResource(R.drawable.color_6b1ee8_radius_9);
        appCompatTextView2.setBackgroundTintList(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                new int[]{
                        ContextCompat.getColor(context, R.color.color_196b1ee8),
                        ContextCompat.getColor(context, R.color.color_0d000000)
                }));
        appCompatTextView2.setLines(1);
        appCompatTextView2.setGravity(Gravity.CENTER);
        int paddingH2 = DimensionConverter.Companion.dpToPxCeil(this, 4);
        int paddingV = DimensionConverter.Companion.dpToPxCeil(this, 2);
        appCompatTextView2.setPaddingRelative(paddingH2, paddingV, paddingH2, paddingV);
        addView(appCompatTextView2, new ViewGroup.LayoutParams(-2, -2));
        if (appCompatTextView2.isInEditMode()) {
            appCompatTextView2.setText("Update");
        }
        this.statusView = appCompatTextView2;

        AppCompatTextView appCompatTextView3 = new AppCompatTextView(context, null);
        appCompatTextView3.setTextSize(1, 12.0f);
        appCompatTextView3.setLines(1);
        appCompatTextView3.setTextColor(ContextCompat.getColor(context, R.color.color_99121217));
        // The page number is as wide as its parent allows and is placed under the name at the
        // start padding.
        addView(appCompatTextView3, new ViewGroup.LayoutParams(-1, -2));
        if (appCompatTextView3.isInEditMode()) {
            appCompatTextView3.setText("page 100");
        }
        this.pageNumberView = appCompatTextView3;
    }

    public final AppCompatTextView getNameView() {
        return nameView;
    }

    public final AppCompatTextView getPageNumberView() {
        return pageNumberView;
    }

    public final AppCompatTextView getStatusView() {
        return statusView;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingStart = getPaddingStart();
        int measuredHeight = getMeasuredHeight();
        int measuredHeight2 = nameView.getMeasuredHeight();
        int measuredHeight3 = pageNumberView.getMeasuredHeight();
        // Name and page number are centered vertically as one block; the status sits beside the name
        int paddingTop = (measuredHeight - measuredHeight2 - measuredHeight3) / 2;
        layoutChild(nameView, paddingStart, paddingTop);
        // The badge starts one gap after the name's measured width and is offset by half the
        // height difference; a 20px name and a 14px badge put it 3px below the top of the name.
        layoutChild(statusView, paddingStart + nameView.getMeasuredWidth() + statusGap,
                paddingTop + (nameView.getMeasuredHeight() - statusView.getMeasuredHeight()) / 2);
        layoutChild(pageNumberView, getPaddingStart(), nameView.getMeasuredHeight() + paddingTop);
    }

    @Override
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Height is forced to minHeight after the superclass measure, so every row has the same
        // height.
        setMeasuredDimension(getMeasuredWidth(), minHeight);
        measureChild(statusView, this);
        int measuredWidth = statusView.getMeasuredWidth();
        // A badge with zero width gets no gap, so the name can use the whole content width.
        if (measuredWidth > 0) {
            measuredWidth = statusView.getMeasuredWidth() + statusGap;
        }
        // Width left for the name once the status label is placed
        int measuredWidth2 =
                (getMeasuredWidth() - getPaddingStart() - getPaddingEnd()) - measuredWidth;
        // Example: 400px wide with 20px paddings leaves 360px; a 50px badge plus a 15px gap leaves
        // 295px, so a wider name is remeasured to exactly 295px at its own height and the ellipsis
        // truncates it.
        measureChild(nameView, this);
        if (nameView.getMeasuredWidth() > measuredWidth2) {
            nameView.measure(toExactlyMeasureSpec(measuredWidth2),
                    toExactlyMeasureSpec(nameView.getMeasuredHeight()));
        }
        // The page line is measured last; onLayout reads the measured sizes of all three children.
        measureChild(pageNumberView, this);
    }
}

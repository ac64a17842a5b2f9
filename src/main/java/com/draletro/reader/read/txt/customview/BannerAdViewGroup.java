/*
 * Shows a centered placeholder image in a box whose height follows its width at a 320:50 ratio.
 * The constructor adds the image as a child, onMeasure fixes the box size and then measures every
 * child against it, and onLayout centers each child by splitting the leftover space evenly on both
 * axes.
 */
package com.draletro.reader.read.txt.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draletro.reader.basic.customview.CustomViewGroup;
import com.draletro.reader.books.R;

public class BannerAdViewGroup extends CustomViewGroup {
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public BannerAdViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.img_banner_ad_ph);
        // -1 is MATCH_PARENT on both axes, so the image spans the box and CENTER_INSIDE shrinks
        // the drawable to fit without cropping.
        super.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the 320x50 banner aspect ratio
        int bannerHeight = (getMeasuredWidth() * 50) / 320;
        // Only the width from the super measure is kept and the spec height is replaced; a width
        // of 1080 gives 1080 * 50 / 320 = 168 after integer truncation.
        setMeasuredDimension(getMeasuredWidth(), bannerHeight);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt != null) {
                measureChild(childAt, this);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt != null) {
                layoutChild(childAt, (getMeasuredWidth() - childAt.getMeasuredWidth()) / 2, (getMeasuredHeight() - childAt.getMeasuredHeight()) / 2);
            }
        }
    }
}

/*
 * Extends the ratio-locked banner box with a live ad view and a small remove_ads label, both
 * created hidden. The constructor adds them after the inherited placeholder image, and onMeasure
 * and onLayout keep the inherited box size, center the ad and pin the label to the top-left
 * corner. Detaching removes both views and attaching adds each back when it has no parent, while
 * the two visibility setters switch each between VISIBLE and GONE.
 */
package com.draletro.reader.read.txt.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ReaderSettings;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;


import app.gallery.UiUtils;

import androidx.core.content.ContextCompat;

import com.draletro.reader.basic.customview.ContextProvider.DimensionConverter;
import com.draletro.reader.books.R;

public final class BannerAdWithRemoveView extends BannerAdViewGroup {
    public AdView advertisementView;

    public final AppCompatTextView removeAdTv;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onAttachedToWindow adds these children back on a later attach.
        removeView(this.advertisementView);
        removeView(this.removeAdTv);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach both views are still children from the constructor, so nothing is
        // added twice; after a detach they are re-added at the end of the child list, after the
        // placeholder image.
        if (this.advertisementView.getParent() == null) {
            addView(this.advertisementView, new ViewGroup.LayoutParams(-1, -2));
        }
        if (this.removeAdTv.getParent() == null) {
            addView(this.removeAdTv, new ViewGroup.LayoutParams(-2, -2));
        }
    }

    public final AdView getAdvertisementView() {
        return this.advertisementView;
    }

    public final AppCompatTextView getRemoveAdTv() {
        return this.removeAdTv;
    }

    public BannerAdWithRemoveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AdView adView = new AdView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The adaptive size call takes dp, so the pixel screen width is divided by density and
        // truncated; for example 1080 px at density 2.75 gives 392.
        int screenWidth = (int) (UiUtils.getScreenWidth(context) / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, screenWidth);
        adView.setAdSize(adSize);
        adView.setAdUnitId(ReaderSettings.bannerAdUnitId());
        // 8 is GONE, so the ad stays hidden until setAdViewVisibility(true) is called.
        adView.setVisibility(8);
        addView(adView, new ViewGroup.LayoutParams(-1, -2));
        this.advertisementView = adView;
        AppCompatTextView textView = new AppCompatTextView(context, null);
        textView.setLines(1);
        // Unit 1 is dp, so with one line and the gravity 17 (CENTER) below, the label is a small
        // centered 10dp caption.
        textView.setTextSize(1, 10.0f);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_e5ffffff));
        textView.setText(R.string.remove_ads);
        textView.setGravity(17);
        textView.setPadding(DimensionConverter.Companion.dpToPxCeil(this, 4), DimensionConverter.Companion.dpToPxCeil(this, 1), DimensionConverter.Companion.dpToPxCeil(this, 4), DimensionConverter.Companion.dpToPxCeil(this, 1));
        textView.setVisibility(8);
        textView.setBackgroundDrawable(context.getDrawable(R.drawable.selector_bg_ea9920_radius_4dp));
        addView(textView, new ViewGroup.LayoutParams(-2, -2));
        this.removeAdTv = textView;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt != null) {
                // Any AppCompatTextView child, which here is only the label, goes to the top-left
                // corner; the placeholder image and the ad view are centered in the box.
                if (childAt instanceof AppCompatTextView) {
                    layoutChild(childAt, 0, 0);
                } else {
                    layoutChild(childAt, (getMeasuredWidth() - childAt.getMeasuredWidth()) / 2, (getMeasuredHeight() - childAt.getMeasuredHeight()) / 2);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The box size is already fixed by the inherited onMeasure before these two views are
        // sized against it.
        measureChild(this.removeAdTv, this);
        measureChild(this.advertisementView, this);
    }

    public final void setAdViewVisibility(boolean visible) {
        // 0 is VISIBLE and 8 is GONE.
        this.advertisementView.setVisibility(visible ? 0 : 8);
    }

    public final void setAdvertisementView(AdView adView) {
        // This only replaces the field. The new view is not added as a child until the next
        // attach, yet onMeasure and onDetachedFromWindow act on it.
        this.advertisementView = adView;
    }

    public final void setRemoveAdTvVisibility(boolean visible) {
        // Same VISIBLE/GONE switch as setAdViewVisibility, applied to the label.
        this.removeAdTv.setVisibility(visible ? 0 : 8);
    }
}

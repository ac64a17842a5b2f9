/*
 * Builds a banner card entirely in code: a vertical LinearLayout holding a one-line title, a
 * one-line subtitle and a rounded CardView with a center-cropped image. The card's width is the
 * screen width less the layout's padding, and its height keeps a 328:118 ratio. Sample text and a
 * default cover show only in the layout editor preview. The getters expose the three views for a
 * binder to fill.
 */
package com.draletro.reader.books.explore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppHelpers;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ScreenUtils;
import com.draletro.reader.books.R;


public final class BannerItemView extends LinearLayout {
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;
    public final AppCompatImageView imageView;

    public BannerItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BannerItemView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        // One 16dp pixel value serves as padding on all four sides and is subtracted twice from
        // the card width.
        int c = AppHelpers.dpToPx(16, context);
        // Orientation 1 stacks the children vertically.
        this.setOrientation(1);
        this.setPaddingRelative(c, c, c, c);
        this.titleView = new AppCompatTextView(context, (AttributeSet) null);
        AppCompatTextView appCompatTextView = this.titleView;
        appCompatTextView.setTypeface(Typeface.create("sans-serif-medium", 0));
        // Unit 2 is scaled pixels, so the size follows the user's font scale.
        appCompatTextView.setTextSize(2, 18.0f);
        appCompatTextView.setTextColor(Color.parseColor("#e5121217"));
        // Fixed to one line; longer text ends in an ellipsis.
        appCompatTextView.setLines(1);
        appCompatTextView.setEllipsize(TextUtils.TruncateAt.END);
        // True only in the layout editor, so this sample text never shows at runtime.
        if (appCompatTextView.isInEditMode()) {
            appCompatTextView.setText("WEEKLY FEATURED");
        }
        // Full width, with height wrapping the text.
        this.addView((View) appCompatTextView, (ViewGroup.LayoutParams) new LinearLayout.LayoutParams(-1, -2));
        this.subtitleView = new AppCompatTextView(context, (AttributeSet) null);
        AppCompatTextView appCompatTextView2 = this.subtitleView;
        appCompatTextView2.setTextSize(2, 12.0f);
        appCompatTextView2.setTextColor(Color.parseColor("#99121217"));
        appCompatTextView2.setLines(1);
        appCompatTextView2.setEllipsize(TextUtils.TruncateAt.END);
        if (appCompatTextView2.isInEditMode()) {
            appCompatTextView2.setText("I\u2019m the first 20 words of Northwind Stories...");
        }
        this.addView((View) appCompatTextView2, (ViewGroup.LayoutParams) new LinearLayout.LayoutParams(-1, -2));
        this.imageView = new AppCompatImageView(context, (AttributeSet) null);
        AppCompatImageView appCompatImageView = this.imageView;
        // Center crop fills the card and trims whatever overflows.
        appCompatImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (appCompatImageView.isInEditMode()) {
            appCompatImageView.setImageResource(R.drawable.default_cover);
        }
        // Width is ScreenUtils.getScreenWidth() minus the padding on both sides. Height keeps a 328:118 ratio,
        // multiplied first for integer precision. For example, 656 gives 656*118/328 = 236.
        int c2 = (ScreenUtils.getScreenWidth() - (c * 2));
        int n2 = c2 * 118 / 328;
        CardView cardView = new CardView(context, (AttributeSet) null);
        cardView.setCardElevation(0.0f);
        // No shadow, and 8dp rounded corners.
        cardView.setRadius((float) AppHelpers.dpToPxFloat(8, context));
        // The image fills the whole card.
        cardView.addView((View) this.imageView, (ViewGroup.LayoutParams) new ViewGroup.LayoutParams(-1, -1));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(c2, n2);
        // 12dp gap between the subtitle and the card.
        layoutParams.topMargin = AppHelpers.dpToPx(12, context);
        this.addView((View) cardView, (ViewGroup.LayoutParams) layoutParams);
    }

    public final AppCompatTextView getTitleView() {
        return titleView;
    }

    public final AppCompatTextView getSubtitleView() {
        return subtitleView;
    }

    public final AppCompatImageView getImageView() {
        return imageView;
    }
}

/*
 * Shows a swipe hint: three faint arrows and a caption, placed in a row for a left swipe
 * (orientation 1) or stacked for an upward swipe (orientation 2). While attached, an endlessly
 * repeating animator set brightens one arrow at a time so the highlight runs in the swipe
 * direction, and detaching cancels it. onMeasure and onLayout read orientation on every pass,
 * while refreshContent only swaps the caption and arrow images to match it.
 */
package com.draletro.reader.read.txt.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.draletro.reader.basic.customview.CustomViewGroup;
import com.draletro.reader.basic.customview.ContextProvider.DimensionConverter;
import com.draletro.reader.books.R;

import androidx.core.content.ContextCompat;

public final class SwipeGuideView extends CustomViewGroup {

    public final AnimatorSet animatorSet;

    public final AppCompatImageView arrowEnd;

    public final AppCompatImageView arrowMiddle;

    public final AppCompatImageView arrowStart;

    public final AppCompatTextView hintText;

    // 1: swipe left, arrows in a row; 2: swipe up, arrows stacked
    public int orientation;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.animatorSet.cancel();
    }

    /**
     * Call after changing orientation; the constructor sets orientation to 1 before building the
     * children, so the caption and arrows it creates are the left-swipe ones.
     */
    public final void refreshContent() {
        int arrowRes;
        if (this.orientation == 1) {
            this.hintText.setText(R.string.swipe_left_to_continue);
            arrowRes = R.drawable.ic_left_arrow;
        } else {
            this.hintText.setText(R.string.swipe_up_to_continue);
            arrowRes = R.drawable.ic_top_arrow;
        }
        this.arrowStart.setImageResource(arrowRes);
        this.arrowMiddle.setImageResource(arrowRes);
        this.arrowEnd.setImageResource(arrowRes);
    }

    public SwipeGuideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.animatorSet = new AnimatorSet();
        this.orientation = 1;
        AppCompatTextView textView = new AppCompatTextView(context, null);
        textView.setLines(1);
        textView.setTextSize(1, 13.0f);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_f2c279));
        textView.setText(this.orientation == 1 ? R.string.swipe_left_to_continue : R.string.swipe_up_to_continue);
        textView.setGravity(17);
        addView(textView, new ViewGroup.LayoutParams(-2, -2));
        this.hintText = textView;
        AppCompatImageView startView = new AppCompatImageView(context, null);
        if (this.orientation == 1) {
            startView.setImageResource(R.drawable.ic_left_arrow);
        } else {
            startView.setImageResource(R.drawable.ic_top_arrow);
        }
        startView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // All arrows rest at half opacity; the animators lift one at a time to full opacity.
        startView.setAlpha(0.5f);
        addView(startView, new ViewGroup.LayoutParams(DimensionConverter.Companion.dpToPxCeil(this, 16), DimensionConverter.Companion.dpToPxCeil(this, 24)));
        this.arrowStart = startView;
        AppCompatImageView middleView = new AppCompatImageView(context, null);
        if (this.orientation == 1) {
            middleView.setImageResource(R.drawable.ic_left_arrow);
        } else {
            middleView.setImageResource(R.drawable.ic_top_arrow);
        }
        middleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        middleView.setAlpha(0.5f);
        addView(middleView, new ViewGroup.LayoutParams(DimensionConverter.Companion.dpToPxCeil(this, 16), DimensionConverter.Companion.dpToPxCeil(this, 24)));
        this.arrowMiddle = middleView;
        AppCompatImageView endView = new AppCompatImageView(context, null);
        if (this.orientation == 1) {
            endView.setImageResource(R.drawable.ic_left_arrow);
        } else {
            endView.setImageResource(R.drawable.ic_top_arrow);
        }
        endView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        endView.setAlpha(0.5f);
        addView(endView, new ViewGroup.LayoutParams(DimensionConverter.Companion.dpToPxCeil(this, 16), DimensionConverter.Companion.dpToPxCeil(this, 24)));
        this.arrowEnd = endView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppCompatImageView endView = this.arrowEnd;
        // Each animator has four evenly spaced keyframes across the 1000 ms set duration, so the
        // peaks fall near 333 ms for arrowEnd, 667 ms for arrowMiddle and 1000 ms for arrowStart.
        // arrowEnd is rightmost in the row and lowest in the stack, so the bright arrow moves left
        // or up.
        ObjectAnimator endAnimator = ObjectAnimator.ofFloat(endView, View.ALPHA, 0.5f, 1.0f, 0.5f, 0.5f);
        AppCompatImageView middleView = this.arrowMiddle;
        ObjectAnimator middleAnimator = ObjectAnimator.ofFloat(middleView, View.ALPHA, 0.5f, 0.5f, 1.0f, 0.5f);
        AppCompatImageView startView = this.arrowStart;
        ObjectAnimator startAnimator = ObjectAnimator.ofFloat(startView, View.ALPHA, 0.5f, 0.5f, 0.5f, 1.0f);
        endAnimator.setRepeatCount(-1);
        middleAnimator.setRepeatCount(-1);
        startAnimator.setRepeatCount(-1);
        // The set is filled only on the first attach; on later attaches the new animators are
        // dropped and the original ones restart, since detaching only cancels the set.
        if (this.animatorSet.getChildAnimations().isEmpty()) {
            this.animatorSet.playTogether(endAnimator, middleAnimator, startAnimator);
        }
        this.animatorSet.setDuration(1000L);
        this.animatorSet.start();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AppCompatTextView textView;
        int textLeft;
        int textTop;
        // The three 16dp arrow slots and the caption are centered as one block: at density 2 with
        // a 200 px caption in a 400 px view the block is 296 px wide, so arrows start at 52, 84
        // and 116 and the caption at 148, each centered vertically.
        if (this.orientation == 1) {
            int contentWidth = (DimensionConverter.Companion.dpToPxCeil(this, 16) * 3) + this.hintText.getMeasuredWidth();
            layoutChild(this.arrowStart, (getMeasuredWidth() - contentWidth) / 2, (getMeasuredHeight() - this.arrowStart.getMeasuredHeight()) / 2);
            layoutChild(this.arrowMiddle, ((getMeasuredWidth() - contentWidth) / 2) + DimensionConverter.Companion.dpToPxCeil(this, 16), (getMeasuredHeight() - this.arrowMiddle.getMeasuredHeight()) / 2);
            layoutChild(this.arrowEnd, ((getMeasuredWidth() - contentWidth) / 2) + DimensionConverter.Companion.dpToPxCeil(this, 32), (getMeasuredHeight() - this.arrowEnd.getMeasuredHeight()) / 2);
            textView = this.hintText;
            textLeft = ((getMeasuredWidth() - contentWidth) / 2) + DimensionConverter.Companion.dpToPxCeil(this, 48);
            textTop = (getMeasuredHeight() - this.hintText.getMeasuredHeight()) / 2;
        } else {
            // Arrows are centered horizontally with tops at 0, 16dp and 32dp, so arrows given 24dp
            // height overlap by 8dp; the caption starts 48dp down.
            layoutChild(this.arrowStart, (getMeasuredWidth() - this.arrowStart.getMeasuredWidth()) / 2, 0);
            layoutChild(this.arrowMiddle, (getMeasuredWidth() - this.arrowMiddle.getMeasuredWidth()) / 2, DimensionConverter.Companion.dpToPxCeil(this, 16));
            layoutChild(this.arrowEnd, (getMeasuredWidth() - this.arrowEnd.getMeasuredWidth()) / 2, DimensionConverter.Companion.dpToPxCeil(this, 32));
            textView = this.hintText;
            textLeft = (getMeasuredWidth() - this.hintText.getMeasuredWidth()) / 2;
            textTop = DimensionConverter.Companion.dpToPxCeil(this, 48);
        }
        layoutChild(textView, textLeft, textTop);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured first because the height below and onLayout both read their
        // measured sizes.
        measureChild(this.hintText, this);
        measureChild(this.arrowStart, this);
        measureChild(this.arrowMiddle, this);
        measureChild(this.arrowEnd, this);
        // Stacked mode sums all four heights, for example 3 × 48 + 30 = 174 px for 24dp arrows at
        // density 2 and a 30 px caption; row mode takes the taller of caption and arrow, and the
        // width stays as the super measure set it.
        if (this.orientation == 2) {
            int measuredWidth = getMeasuredWidth();
            int arrowsHeight = this.arrowStart.getMeasuredHeight() + this.arrowMiddle.getMeasuredHeight();
            setMeasuredDimension(measuredWidth, arrowsHeight + this.arrowEnd.getMeasuredHeight() + this.hintText.getMeasuredHeight());
            return;
        }
        int measuredWidth = getMeasuredWidth();
        int textHeight = this.hintText.getMeasuredHeight();
        int arrowHeight = this.arrowStart.getMeasuredHeight();
        setMeasuredDimension(measuredWidth, Math.max(textHeight, arrowHeight));
    }
}

package com.draletro.reader.basic.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.draletro.reader.basic.customview.CustomViewGroup;
import com.draletro.reader.basic.customview.ContextProvider;
import com.draletro.reader.books.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import androidx.core.content.ContextCompat;

public final class SwipeRefreshHeader extends CustomViewGroup implements RefreshHeader {

  public final int spacing;
  public final AppCompatImageView iconView;
  public final AppCompatTextView textView;
  /**
   * Pixel width of the pull-down text at this paint size; while pulling, the label is fixed to
   * this width so switching to the release text does not move the centred row.
   */
  public final int textWidth;
  public boolean networkError;
  public ObjectAnimator animator;

  public SwipeRefreshHeader(Context context, AttributeSet attrs) {
    super(context, attrs);

    int ph = ContextProvider.DimensionConverter.dpToPxCeil(this, 16);
    int pv = ContextProvider.DimensionConverter.dpToPxCeil(this, 8);

    setPaddingRelative(ph, pv, ph, pv);

    spacing = ContextProvider.DimensionConverter.dpToPxCeil(this, 8);

    AppCompatImageView ic =
        new AppCompatImageView(context, null);
    int iconSize = ContextProvider.DimensionConverter.dpToPxCeil(this, 12);

    addView(ic, new ViewGroup.LayoutParams(iconSize, iconSize));

    iconView = ic;

    AppCompatTextView tv =
        new AppCompatTextView(context, null);
    tv.setLines(1);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);

    addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    textView = tv;

    textWidth = (int) textView.getPaint().measureText(context.getString(R.string.pull_down_to_refresh));
  }

  @Override
  public void onStartAnimator(
      RefreshLayout refreshLayout,
      int headerHeight,
      int extendHeight
  ) {
    // A previous spin is ended first so two animators never drive the same rotation.
    if (animator != null && animator.isRunning()) animator.end();
    float rotation = iconView.getRotation();

    // One full turn every 600ms, starting from the current angle and repeating until onFinish ends
    // it; from 180 degrees it runs 180 to 540.
    ObjectAnimator animator =
        ObjectAnimator.ofFloat(iconView, View.ROTATION, rotation, rotation + 360f);
    animator.setInterpolator(new LinearInterpolator());
    animator.setDuration(600);
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setRepeatMode(ValueAnimator.RESTART);

    this.animator = animator;
    animator.start();
  }

  @Override
  public void onHorizontalDrag(
      float percent,
      int offset,
      int offsetMax
  ) {
  }

  @Override
  public boolean isSupportHorizontalDrag() {
    return false;
  }

  @Override
  public void onInitialized(
      RefreshKernel kernel,
      int height,
      int extendHeight
  ) {
  }

  @Override
  public void onMoving(
      boolean isDragging,
      float percent,
      int offset,
      int headerHeight,
      int extendHeight
  ) {
  }

  @Override
  public void onReleased(
      RefreshLayout refreshLayout,
      int headerHeight,
      int extendHeight
  ) {
  }

  public final void setNetworkError(boolean networkError) {
    this.networkError = networkError;
  }

  public final boolean getNetworkError() {
    return networkError;
  }

  @Override
  public SpinnerStyle getSpinnerStyle() {
    // Translate moves the header along with the content as it is pulled.
    return SpinnerStyle.Translate;
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public void onStateChanged(
      RefreshLayout refreshLayout,
      RefreshState oldState,
      RefreshState newState
  ) {
    switch (newState) {
      case None:
      case PullDownToRefresh:
        this.iconView.setImageResource(R.drawable.ic_refresh_arrow);
        // The arrow turns back to 0 degrees here and to 180 on ReleaseToRefresh, so it flips when
        // the pull state changes.
        this.iconView.animate().rotation(0f);
        setTextWidth(this.textView, this.textWidth);
        this.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_59121217));
        textView.setText(R.string.pull_down_to_refresh);
        break;
      case ReleaseToRefresh:
        this.iconView.setImageResource(R.drawable.ic_refresh_arrow);
        this.iconView.animate().rotation(180f);
        setTextWidth(this.textView, this.textWidth);
        this.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_59121217));
        this.textView.setText(R.string.release_to_refresh);
        break;
      case RefreshReleased:
        this.iconView.setImageResource(R.drawable.ic_refresh_loading);
        // Stops any pending arrow turn before the spin from onStartAnimator begins; the label goes
        // back to its own width.
        this.iconView.clearAnimation();
        this.iconView.animate().cancel();
        setTextWidth(this.textView, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_59121217));
        this.textView.setText(R.string.loading);
        break;
      default:
        // Other states change nothing, not even the background.
        return;
    }

    // Resets the tinted error background that onFinish may have left.
    setBackgroundResource(R.color.color_f5f5f5);
  }

  @Override
  public int onFinish(
      RefreshLayout refreshLayout,
      boolean success
  ) {
    if (this.animator != null) this.animator.end();
    // Ending the animator leaves the icon at whatever angle it reached; resetting to 0 shows the
    // result icon upright.
    this.iconView.setRotation(0f);

    if (success) {
      this.iconView.setImageResource(R.drawable.ic_refresh_success);
      setTextWidth(this.textView, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_59121217));
      this.textView.setText(R.string.updated);
      setBackgroundResource(R.color.color_f5f5f5);
    } else {
      if (this.networkError) {
        this.iconView.setImageResource(R.drawable.ic_refresh_error);
        setTextWidth(this.textView, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_eb1551));
        this.textView.setText(R.string.network_unavailable_single);
      } else {
        this.iconView.setImageResource(R.drawable.ic_refresh_error);
        setTextWidth(this.textView, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_eb1551));
        this.textView.setText(R.string.server_error);
      }
      setBackgroundResource(R.color.color_1aeb1551);
    }

    // Milliseconds the layout keeps the result visible before closing: 1 second on success, 3 on
    // failure.
    return success
        ? 1000
        : 3000;
  }

  /**
   * Needs the layout params given by addView in the constructor.
   */
  public final void setTextWidth(TextView view, int width) {
    ViewGroup.LayoutParams layoutParams =
        view.getLayoutParams();
    layoutParams.width = width;
    view.setLayoutParams(layoutParams);
  }

  @Override
  public void onLayout(
      boolean changed,
      int l,
      int t,
      int r,
      int b)
  {
    // Row width is icon plus spacing plus text, capped at the width inside the padding, and the
    // row is centred in the full width. Example: at 1080px wide with a 36px icon, 24px spacing and
    // 300px text, w is 360, the icon starts at 360 and the text at 420; each child is centred
    // vertically.
    int w = this.iconView.getMeasuredWidth() + this.spacing + this.textView.getMeasuredWidth();
    int mw = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();

    if (w > mw) {
      w = mw;
    }

    int l2 = (getMeasuredWidth() - w) / 2;
    layoutChild(this.iconView, l2, (getMeasuredHeight() - this.iconView.getMeasuredHeight()) / 2);
    layoutChild(
        this.textView,
        this.iconView.getMeasuredWidth() + this.spacing + l2,
        (getMeasuredHeight() - this.textView.getMeasuredHeight()) / 2
    );
  }

  @Override
  public void onMeasure(
      int widthMeasureSpec,
      int heightMeasureSpec)
  {
    // The header's own size is set first; the children are measured afterwards so onLayout can
    // read their measured sizes.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureChild(this.iconView, this);
    measureChild(this.textView, this);
  }

  @Override
  public void setPrimaryColors(int... colors) {
  }

}

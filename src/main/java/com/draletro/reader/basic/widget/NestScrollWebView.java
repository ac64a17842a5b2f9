/*
 * A WebView that claims each touch gesture on press so ancestors cannot intercept it. Once a
 * horizontal scroll is clamped at the page edge, it hands interception back, letting a scrolling
 * parent take over.
 */
package com.draletro.reader.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 嵌套滚动时手动处理父容器触摸拦截的WebView
 */
public class NestScrollWebView extends WebView {

  public NestScrollWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    // Vertical clamping does not release the parent.
    if (clampedX) {
      super.requestDisallowInterceptTouchEvent(false);
    }
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      super.requestDisallowInterceptTouchEvent(true);
    }
    return super.onTouchEvent(event);
  }

}

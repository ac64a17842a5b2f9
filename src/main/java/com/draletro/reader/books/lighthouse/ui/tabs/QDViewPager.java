/*
 * A ViewPager whose paging is switched on or off by setCanScroll. While off, it neither intercepts
 * nor consumes touches, so they go to its children or parent. While on, it steals any move that is
 * more horizontal than vertical since the previous event, and otherwise defers to ViewPager's own
 * interception.
 */
package com.draletro.reader.books.lighthouse.ui.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.draletro.reader.books.lighthouse.basic.util.ThrowableUtils;

public class QDViewPager extends ViewPager {

    /**
     * Defaults to false, so the pager ignores touches until setCanScroll(true) is called.
     */
    public boolean canScroll;
    /**
     * lastX and lastY hold the previous intercepted event's position. They are updated on every
     * event, including DOWN, while scrolling is enabled.
     */
    public int lastX;
    public int lastY;

    public QDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            try {
                boolean flag = false;

                int action = ev.getAction();
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example, a move from (100,200) to (130,210) gives |30| > |10|, so
                        // the gesture is intercepted as a horizontal swipe.
                        if (Math.abs(x - lastX) > Math.abs(y - lastY)) {
                            flag = true;
                        }
                        break;
                }
                lastX = x;
                lastY = y;

                if (flag) {
                    return true;
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            } catch (IllegalArgumentException exception) {
                ThrowableUtils.printThrowable(exception);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        }
        // Returning false leaves the event unconsumed while paging is disabled.
        return false;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}

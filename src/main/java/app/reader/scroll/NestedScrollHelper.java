/*
 * Lets a target view serve as a scrollable container for nested scrolling. The scroll checks
 * combine enable flags with ScrollHelper tests on scrollingChild. findScrollableChild hit-tests
 * down the view tree, and translateHeaders shifts headers, footers or the scrolling view by a pull
 * offset. startScrollAnimation and onAnimationUpdate carry on a fling by scrolling the target in
 * animated steps. The constructor points scrollingView and scrollingChild at the target, and
 * lastScrollOffset links the animation start to each update.
 */
package app.reader.scroll;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.viewpager.widget.ViewPager;

import scrollapi.ScrollableContainer;
import scrollbase.ScrollHelper;
import scrollcallback.ScrollableContentCallback;
import scrollutil.ScrollUtils;

public class NestedScrollHelper implements
        ScrollableContainer,
        ScrollableContentCallback,
        ValueAnimator.AnimatorUpdateListener {

    public View targetView;
    /**
     * Optional; when null, translateHeaders skips it.
     */
    public View headerView;
    public View footerView;

    /**
     * The previous animated value; each update scrolls by the difference from it.
     */
    public int lastScrollOffset = 0;

    public NestedScrollHelper(View target) {
        this.targetView = target;
        scrollingView = targetView;
        scrollingChild = targetView;
    }

    /**
     * Either flag set to false reports that direction as blocked, whatever the content could do.
     */
    public boolean canScrollUpEnabled = true;
    public boolean canScrollDownEnabled = true;

    public ScrollHelper scrollHelper = new ScrollHelper();

    @Override
    public boolean canScrollUp() {
        return canScrollUpEnabled && scrollHelper.canScrollUp(scrollingChild);
    }

    @Override
    public boolean canScrollDown() {
        return canScrollDownEnabled && scrollHelper.canScrollDown(scrollingChild);
    }

    public View scrollingView;
    public View scrollingChild;

    /**
     * @param checkPoint 相对于fatherView的坐标求值值
     */
    public View findScrollableChild(View fatherView, PointF checkPoint, View deepestChild) {
        // Checks children from last to first and stops at the first one that contains the point.
        // That child is returned if it is scrollable and not a ViewPager; otherwise the search
        // recurses into it. When no child contains the point, deepestChild is returned.
        View child = null;
        if (fatherView instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) fatherView;
            for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
                child = parentView.getChildAt(i);
                PointF localFatherPoint = new PointF();
                if (ScrollUtils.isPointInChild(parentView, child, checkPoint.x, checkPoint.y, localFatherPoint)) {
                    if ((!(child instanceof ViewPager)) && ScrollUtils.isScrollableView(child)) {
                        return child;
                    } else {
                        // The shared point is shifted into the child's coordinates by the offset
                        // written into localFatherPoint, then shifted back so the caller's PointF
                        // is left unchanged.
                        checkPoint.offset(localFatherPoint.x, localFatherPoint.y);
                        child = findScrollableChild(child, checkPoint, deepestChild);
                        checkPoint.offset(-localFatherPoint.x, -localFatherPoint.y);
                    }
                    // The first hit ends the search even if the recursion found nothing scrollable
                    // in it, in which case deepestChild comes back.
                    return child;
                }
            }
        }

        return deepestChild;
    }

    /**
     * A positive translateY moves the header found by id and a negative one moves the footer; if
     * either moved, scrollingView goes back to 0, otherwise scrollingView itself takes the offset.
     * For example, 40 with a header present gives header 40, scrollingView 0, headerView 40 and
     * footerView 0.
     */
    public void translateHeaders(int translateY, int headerId, int footerId) {

        boolean translated = false;

        //处理所有的header
        if (headerId != -1) {
            View header = scrollingView.findViewById(headerId);
            if (header != null) {
                if (translateY > 0) {
                    //设置滑动位移
                    header.setTranslationY(translateY);
                    translated = true;
                } else if (header.getTranslationY() > 0) {
                    //恢复滑动位移
                    header.setTranslationY(0);
                }
            }
        }

        if (footerId != -1) {
            View footer = scrollingView.findViewById(footerId);
            if (footer != null) {
                if (translateY < 0) {
                    //设置滑动位移
                    footer.setTranslationY(translateY);
                    translated = true;
                } else if (footer.getTranslationY() < 0) {
                    //恢复滑动位移
                    footer.setTranslationY(0);
                }
            }
        }

        if (!translated) {
            //设置滑动位移
            scrollingView.setTranslationY(translateY);
        } else {
            //恢复滑动位移
            scrollingView.setTranslationY(0);
        }

        // headerView takes only the positive part and footerView only the negative part. For
        // example, -30 gives headerView 0 and footerView -30.
        if (headerView != null) {
            headerView.setTranslationY(Math.max(0, translateY));
        }

        if (footerView != null) {
            footerView.setTranslationY(Math.min(0, translateY));
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int offsetY = (Integer) animation.getAnimatedValue();
        try {
            // The step is scaled by the target's scaleY. For example, values 100 then 130 at scale
            // 1 scroll by 30. List views move their items through scrollListBy.
            float deltaY = (offsetY - lastScrollOffset) * targetView.getScaleY();
            if (targetView instanceof AbsListView) {
                ((AbsListView) targetView).scrollListBy((int) deltaY);
            } else {
                targetView.scrollBy(0, (int) deltaY);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Updated even when scrolling threw, so the next step is measured from this value.
        lastScrollOffset = offsetY;
    }


    @Override
    public ValueAnimator.AnimatorUpdateListener startScrollAnimation(int velocityY) {
        // A listener is returned only for a non-zero velocity with room to move. Negative velocity
        // needs room downward, canScrollVertically(1), and positive needs room upward; otherwise
        // the result is null.
        if (targetView != null && velocityY != 0 &&
                (velocityY < 0 && targetView.canScrollVertically(1) ||
                        velocityY > 0 && targetView.canScrollVertically(-1))) {
            // Seeds the offset with the velocity, so the first update's step is measured from that
            // value.
            lastScrollOffset = velocityY;
            return this;
        }
        return null;
    }
}

/*
 * Forwards each page selection from a ViewPager2 callback to a LoopViewPagerIndicator, storing the
 * position as its current index before asking it to redraw with that index.
 */
package loopviewpager;

import androidx.viewpager2.widget.ViewPager2;

import com.draletro.reader.basic.widget.vp2looper.LoopViewPagerIndicator;

public final class IndicatorPageListener extends ViewPager2.OnPageChangeCallback {
    public final LoopViewPagerIndicator indicator;

    public IndicatorPageListener(LoopViewPagerIndicator loopViewPagerIndicator) {
        this.indicator = loopViewPagerIndicator;
    }

    @Override
    public void onPageSelected(int position) {
        this.indicator.currentIndex = position;
        this.indicator.invalidate();
    }
}

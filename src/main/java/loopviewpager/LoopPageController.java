/*
 * Sits between a ViewPager2 and its listeners so that a loop adapter with an extra page at each
 * end appears to scroll endlessly. Scroll and selection callbacks are mapped to real positions
 * through loopAdapter.toRealPosition and then fanned out to pageListeners. When scrolling settles
 * on an edge page, the pager jumps silently to the matching real page. Each new selection
 * reschedules an auto-scroll task on a main-looper Handler, tagged with a string token so that it
 * can be cancelled.
 */
package loopviewpager;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import app.tasks2.TaskRunnable;

import androidx.core.os.HandlerCompat;

final public class LoopPageController<VH extends RecyclerView.ViewHolder> extends ViewPager2.OnPageChangeCallback {

    final public ViewPager2 viewPager;

    final public List<ViewPager2.OnPageChangeCallback> pageListeners = new ArrayList<>();

    public RecyclerView.Adapter<VH> adapter;
    public LoopPagerAdapter<VH> loopAdapter;

    public boolean firstSelection = true;
    final public Handler handler;

    /**
     * Delay in milliseconds before the next auto-scroll. Zero or less disables scheduling, and
     * stopAutoScroll sets it to zero.
     */
    public long autoScrollDelay;
    /**
     * Last real position sent to listeners. It starts at -1 so the first selection always passes,
     * and repeats of the same real page, such as the one after an edge jump, are dropped.
     */
    public int lastPosition = -1;

    public LoopPageController(ViewPager2 viewPager) {
        handler = new Handler(Looper.getMainLooper());
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        for (ViewPager2.OnPageChangeCallback l : pageListeners) l.onPageScrollStateChanged(state);
        // Once idle on one of the edge pages, jump silently to the matching real page.
        if (state == ViewPager2.SCROLL_STATE_IDLE && loopAdapter != null && loopAdapter.isLoopEnabled()) {
            LoopPagerAdapter<VH> loop = loopAdapter;

            Intrinsics.checkNotNull(loop);

            int count = loop.getItemCount(), currentItem = viewPager.getCurrentItem();

            // With 3 real items the count is 5: page 0 shows real item 2, so it jumps to page 3,
            // and page 4 shows real item 0, so it jumps to page 1.
            if (currentItem == 0) {
                viewPager.setCurrentItem(count - 2, false);
            } else if (currentItem == count - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int pos = position;

        if (loopAdapter != null) {
            pos = loopAdapter.toRealPosition(position);
        }

        for (ViewPager2.OnPageChangeCallback l : pageListeners)
            l.onPageScrolled(pos, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        int pos = position;

        if (loopAdapter != null) {
            pos = loopAdapter.toRealPosition(position);
        }

        if (lastPosition != pos) {
            lastPosition = pos;
            for (ViewPager2.OnPageChangeCallback l : pageListeners)
                l.onPageSelected(pos);

            // Runs the scroll-state handler once by hand with the current state, so that a first
            // position resting on an edge page is corrected even if no idle change follows.
            if (firstSelection) {
                firstSelection = false;
                onPageScrollStateChanged(viewPager.getScrollState());
            }
            scheduleAutoScroll();
        }
    }

    final public void scheduleAutoScroll() {
        // Clears any pending task with this token first, so at most one auto-scroll is queued at a
        // time.
        handler.removeCallbacksAndMessages("ViewPager2Looper_auto_scroll");
        if (loopAdapter != null && loopAdapter.isLoopEnabled() && autoScrollDelay > 0) {
            HandlerCompat.postDelayed(handler, new TaskRunnable(this), "ViewPager2Looper_auto_scroll", autoScrollDelay);
        }
    }

    final public void stopAutoScroll() {
        autoScrollDelay = 0L;
        handler.removeCallbacksAndMessages("ViewPager2Looper_auto_scroll");
    }
}

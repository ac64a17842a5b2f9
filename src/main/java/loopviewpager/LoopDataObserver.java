/*
 * Reacts to every kind of change notification from an observed RecyclerView adapter in the same
 * way, by calling resetPosition. That method re-notifies the controller's loop adapter and, when
 * looping is on, moves the pager back to the first real item.
 */
package loopviewpager;

import androidx.recyclerview.widget.RecyclerView;

final public class LoopDataObserver extends RecyclerView.AdapterDataObserver {

    public final LoopPageController<RecyclerView.ViewHolder> controller;

    public LoopDataObserver(LoopPageController<RecyclerView.ViewHolder> controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged() {
        resetPosition();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        resetPosition();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        resetPosition();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        resetPosition();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        resetPosition();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        resetPosition();
    }

    /**
     * 当出现数据改变的时候，都重置一下显示。
     */
    public final void resetPosition() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = controller.loopAdapter;

        // The controller's loop adapter may still be null, in which case only the null check below
        // runs and nothing changes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (controller.loopAdapter != null && controller.loopAdapter.isLoopEnabled()) {
            // Page 1 is the first real item, because page 0 is the extra copy of the last item;
            // for example, with 3 items toRealPosition(1) is 0. The jump is made without
            // animation.
            this.controller.viewPager.setCurrentItem(1, false);
        }
    }
}

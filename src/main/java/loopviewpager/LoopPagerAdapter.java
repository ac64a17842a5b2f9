/*
 * Wraps another RecyclerView adapter and, when it has more than one item, adds two extra pages:
 * page 0 repeats the last item and the final page repeats the first. Every position-based call
 * passes through toRealPosition before it reaches the wrapped adapter. Holder and attach callbacks
 * are forwarded unchanged, so the wrapped adapter creates and binds every view. With one item or
 * none, positions pass straight through.
 */
package loopviewpager;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final public class LoopPagerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final RecyclerView.Adapter<VH> wrappedAdapter;

    public LoopPagerAdapter(RecyclerView.Adapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;

        // Mirrors the wrapped adapter's stable-id setting, because getItemId only returns the
        // wrapped adapter's id for the mapped position.
        setHasStableIds(wrappedAdapter.hasStableIds());
    }

    final public boolean isLoopEnabled() {
        return getRealCount() > 1;
    }

    // Maps an adapter position (with one extra page at each end) to the wrapped adapter's position.
    final public int toRealPosition(int position) {
        int count = getRealCount();

        if (isLoopEnabled()) {
            // Adding count before the modulo keeps page 0 from giving -1. With 3 items, page 0
            // maps to 2, page 1 to 0, page 3 to 2 and page 4 to 0.
            position = (position - 1 + count) % count;
        }

        return position;
    }

    @Override
    final public int getItemCount() {
        // With 3 real items this gives 5 pages; with 1 item or none it gives the real count, so no
        // edge pages exist.
        return isLoopEnabled() ? getRealCount() + 2 : getRealCount();
    }

    final public int getRealCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    final public long getItemId(int position) {
        return wrappedAdapter.getItemId(toRealPosition(position));
    }

    @Override
    final public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(toRealPosition(position));
    }

    @Override
    final public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    final public void onBindViewHolder(VH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        wrappedAdapter.onBindViewHolder(holder, toRealPosition(position));
    }

    @Override
    final public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        wrappedAdapter.onBindViewHolder(holder, toRealPosition(position), payloads);
    }

    @Override
    final public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // The view type was already mapped in getItemViewType, so the wrapped adapter receives one
        // of its own types.
        VH vh = wrappedAdapter.onCreateViewHolder(parent, viewType);

        Intrinsics.checkNotNullExpressionValue(vh, "adapter.onCreateViewHolder(parent, viewType)");

        return vh;
    }

    @Override
    final public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    final public boolean onFailedToRecycleView(VH holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    final public void onViewAttachedToWindow(VH holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    final public void onViewDetachedFromWindow(VH holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    final public void onViewRecycled(VH holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        wrappedAdapter.onViewRecycled(holder);
    }
}

/*
 * Forwards list-change events to a ReaderPageAdapter, adding a fixed offset to every position.
 * This lets changes computed for a sub-list, such as a DiffUtil result, land at the right
 * positions in the adapter's full list.
 */
package com.draletro.reader.read.txt;

import androidx.recyclerview.widget.ListUpdateCallback;

public final class AdapterListUpdateCallback
implements ListUpdateCallback {
    public final ReaderPageAdapter adapter;
    /**
     * Added to each position before notifying. For example, with offset 5 an insert at 2 becomes
     * notifyItemRangeInserted(7, count).
     */
    public final int offset;

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        this.adapter.notifyItemMoved(fromPosition + this.offset, this.offset + toPosition);
    }

    @Override
    public void onInserted(int position, int count) {
        this.adapter.notifyItemRangeInserted(this.offset + position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        this.adapter.notifyItemRangeRemoved(this.offset + position, count);
    }

    public AdapterListUpdateCallback(ReaderPageAdapter adapter, int offset) {
        this.adapter = adapter;
        this.offset = offset;
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // The payload is not passed on, so changed items get a full rebind.
        this.adapter.notifyItemRangeChanged(this.offset + position, count);
    }
}

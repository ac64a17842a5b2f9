/*
 * Base for explore list item holders: subclasses bind an ExploreModule. The outer RecyclerView,
 * set by attachRecyclerView and cleared by detachRecyclerView, lets isItemVisible tell whether
 * this item is on screen. The scroll, recycle and detach hooks do nothing unless a subclass
 * overrides them.
 */
package com.draletro.reader.books.explore.viewholder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.model.ExploreModule;

public abstract class ModuleViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView;
    public boolean active = true;

    /**
     * True only while an outer list with a LinearLayoutManager, grids included, is attached and
     * this position lies between its first and last visible positions. With first 2 and last 5,
     * position 3 counts and 6 does not.
     */
    public final boolean isItemVisible() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return false;
        }

        int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        int pos = this.getBindingAdapterPosition();
        return first <= pos && pos <= last;
    }

    public ModuleViewHolder(View view) {
        super(view);
    }
    public abstract void bindModule(ExploreModule module);
    /** This module's position in the explore list. */
    public final int getModulePosition() {
        return getBindingAdapterPosition();
    }
    public void onRecycled() { }
    public void onScrolled(int dx, int dy) {
    }
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
    public void detachRecyclerView() {
        this.recyclerView = null;
    }
    /**
     * Stores the inverse, so setInactive(true) makes active false.
     */
    public void setInactive(boolean inactive) { this.active = !inactive; }
    public void onDetached() { }
}

/*
 * The base RecyclerView holder for reader pages. It keeps the page config and click listener
 * shared by its subclasses, turns a tap anywhere on the item view into a page click, and leaves
 * bind(TxtPage) to each subclass.
 */
package com.draletro.reader.read.txt.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickListener;
import app.reader.chapter.PageConfig;
import app.reader.chapter.TxtPage;
import listeners.PageClickListener;

public abstract class PageViewHolder extends RecyclerView.ViewHolder {
    public static final int viewType = 0;

    public final PageConfig pageConfig;

    public final PageClickListener clickListener;

    public PageViewHolder(PageConfig pageConfig, View itemView, PageClickListener clickListener) {
        super(itemView);
        this.pageConfig = pageConfig;
        this.clickListener = clickListener;
        // This is set in the base constructor, so the whole-page tap is wired before any subclass
        // code runs.
        this.itemView.setOnClickListener(new ClickListener(this));
    }

    abstract public void bind(TxtPage txtPage);
}

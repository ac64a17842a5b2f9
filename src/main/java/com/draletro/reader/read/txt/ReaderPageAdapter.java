/*
 * RecyclerView adapter that shows the pages of several loaded chapters as one flat list. Each
 * ChapterResult in items adds its lines of TxtPage in order: getItemCount sums those lists, and
 * getItemAt walks them to map a flat position to a page. The page's PageType sets the view type,
 * and onCreateViewHolder builds the matching holder, passing the single Host for every listener
 * role. updateCover and clearItems change the data and send their own notifications, so direct
 * edits to items need the same.
 */
package com.draletro.reader.read.txt;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.viewholder.AdPageViewHolder;
import com.draletro.reader.read.txt.viewholder.DetailViewHolder;
import com.draletro.reader.read.txt.viewholder.EndPageViewHolder;
import com.draletro.reader.read.txt.viewholder.OngoingPageViewHolder;
import com.draletro.reader.read.txt.viewholder.PageViewHolder;
import com.draletro.reader.read.txt.viewholder.TextPageViewHolder;
import com.draletro.reader.read.txt.viewholder.UnavailableViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.reader.chapter.ChapterResult;
import app.reader.chapter.PageConfig;
import app.reader.chapter.TxtPage;
import kotlin.collections.IntIterator;
import listeners.BackButtonClickListener;
import listeners.PageClickListener;
import listeners.PageErrorHandler;
import app.reader.page.EndPage;
import kotlin.ranges.RangesKt;
import app.readhistory.ReadHistoryEntry;

public final class ReaderPageAdapter
        extends RecyclerView.Adapter {
    /**
     * Passed to DetailViewHolder on every bind to show or hide its swipe guide. A change only
     * shows after that holder is bound again.
     */
    public boolean showHeader;
    public final Host host;
    public final Context context;
    public final PageConfig pageConfig;
    /**
     * Chapters in display order; the adapter keeps no other copy of the pages.
     */
    public final List<ChapterResult> items;

    @Override
    public final int getItemCount() {
        // Recounted on every call by summing each chapter's page list, so the cost grows with the
        // total number of pages.
        Iterator<ChapterResult> iterator = this.items.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            count += iterator.next().lines.size();
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        TxtPage txtPage = this.getItemAt(position);
        if (txtPage != null) {
            PageType pageType = txtPage.pageType;
            if (pageType != null) {
                return pageType.getType();
            }
        }
        // Also returned when the position maps to no page or the page has no type.
        // onCreateViewHolder sends any type that matches none of its branches to
        // TextPageViewHolder.
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PageViewHolder pageViewHolder = (PageViewHolder) viewHolder;
        TxtPage txtPage = this.getItemAt(position);
        // A position past the end leaves the holder as it was.
        if (txtPage == null) return;
        if (pageViewHolder instanceof DetailViewHolder) {
            ((DetailViewHolder) pageViewHolder).setSwipeGuideVisible(this.showHeader);
        }
        pageViewHolder.bind(txtPage);
    }

    @Override
    public final PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == PageType.PAGE_TYPE_COVER.getType()) {
            // Host fills both listener parameters here, as it does wherever a holder takes several
            // listeners.
            return new DetailViewHolder(this.context, viewGroup, this.pageConfig, this.host, this.host);
        }
        if (viewType == PageType.PAGE_END.getType()) {
            Host host = this.host;
            return new EndPageViewHolder(this.context, this.pageConfig, host, host, host, host);
        }
        if (viewType == PageType.PAGE_ONGOING.getType()) {
            Host host = this.host;
            return new OngoingPageViewHolder(this.context, viewGroup, this.pageConfig, host, host, host, host);
        }
        if (viewType == PageType.PAGE_UNAVAILABLE.getType()) {
            return new UnavailableViewHolder(this.context, viewGroup, this.pageConfig, this.host);
        }
        if (viewType == PageType.PAGE_AD.getType()) {
            return new AdPageViewHolder(this.context, viewGroup, this.pageConfig, this.host);
        }
        // Fallback for plain text pages and for any unmatched view type.
        return new TextPageViewHolder(this.context, viewGroup, this.pageConfig, this.host, this.host);
    }

    // pages of all chapters are numbered as one flat list
    public final TxtPage getItemAt(int position) {
        // Linear scan from the first chapter on every lookup. For example, with chapters of 3 and
        // 4 pages, index counts 0–2 in the first and reaches 4 on the second page of the second
        // chapter. Negative or too-large positions return null.
        Iterator<ChapterResult> iterator = this.items.iterator();
        int index = -1;
        while (iterator.hasNext()) {
            for (TxtPage txtPage : iterator.next().lines) {
                if (++index == position) {
                    return txtPage;
                }
            }
        }
        return null;
    }

    public final void updateCover(ReadHistoryEntry readHistoryEntry) {
        // Only the first EndPage found is updated. Each step calls getItemAt, which scans again
        // from the start.
        Iterator iterator = RangesKt.until(0, this.getItemCount()).iterator();
        while (iterator.hasNext()) {
            int position = ((IntIterator) iterator).nextInt();
            TxtPage txtPage = this.getItemAt(position);
            if (txtPage instanceof EndPage) {
                ((EndPage) txtPage).endStyle = readHistoryEntry;
                // This adapter does not override the payload bind, so the payload 0 still leads to
                // a full onBindViewHolder for that position.
                this.notifyItemChanged(position, 0);
                break;
            }
        }
    }

    public final void clearItems() {
        // The count must be read before clear(); afterwards getItemCount would return 0 and the
        // removal would cover nothing.
        int count = this.getItemCount();
        this.items.clear();
        this.notifyItemRangeRemoved(0, count);
    }

    public ReaderPageAdapter(Host host, Context context, PageConfig pageConfig) {
        super();
        this.host = host;
        this.context = context;
        this.pageConfig = pageConfig;
        this.items = new ArrayList<>();
    }

    /**
     * One object implementing every page listener. Holders receive it under each role they need.
     */
    public static interface Host
            extends PageClickListener,
            BackButtonClickListener,
            PageErrorHandler,
            DetailViewHolder.DetailPageEventListener,
            EndPageViewHolder.EndPageRatingListener {
    }
}

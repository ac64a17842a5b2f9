/*
 * Abstract RelativeLayout that stores per-page state: book name, page item, callback and night
 * mode, plus a recycled flag. Subclasses build their children in createContent and extend the
 * setters to push state into those children.
 */
package app.epub.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import page.PageItem;

public abstract class PageViewBase extends RelativeLayout {
    public String bookName;
    public PageItem pageItem;
    public PageViewCallback pageViewCallback = null;
    public boolean recycled;
    public int nightMode;

    public PageViewBase(final Context context) {
        super(context);
    }

    public abstract void createContent();

    public void recycle() {
        // Nothing here resets the flag, so invalidateChildren stays a no-op for this instance from
        // now on.
        recycled = true;
    }

    public void invalidateChildren(Rect r) {
        if (recycled) return;
        int num = getChildCount();
        // Invalidates each direct child; the Rect argument is ignored, so whole children are
        // redrawn.
        for (int i = 0; i < num; ++i) {
            View v = getChildAt(i);
            if (v != null) v.invalidate();
        }
    }

    public final String getBookName() {
        return bookName;
    }

    public PageItem getEPubPageItem() {
        return pageItem;
    }

    public final PageViewCallback getPageViewCallback() {
        return pageViewCallback;
    }

    public final void setBookName(final String bookName) {
        this.bookName = bookName;
    }

    public void setEPubPageItem(final PageItem pageItem) {
        this.pageItem = pageItem;
    }

    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    public final void setPageViewCallback(PageViewCallback pageViewCallback) {
        this.pageViewCallback = pageViewCallback;
    }
}

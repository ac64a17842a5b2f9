/*
 * Keeps the shared page size in step with the reader view's layout. It starts pagination when the
 * size is first known and re-paginates when the size changes.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import android.view.View;

import app.epub.preload.ChapterPager;
import viewsize.DefaultViewSize;
import viewsize.ViewSize;
import viewsize.ViewSizeInfo;
import components.AppComponents;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final EPubReaderController controller;

    public LayoutChangeListener(final EPubReaderController controller) {
        this.controller = controller;
    }

    @Override
    public final void onLayoutChange(final View view, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        final EPubReaderController controller = this.controller;
        // Width and height come from the new bounds; for example, left 0 and right 1080 give a
        // width of 1080. Zero or negative sizes are ignored.
        final int n9 = n3 - n;
        final int n10 = n4 - n2;
        if (n9 > 0) {
            if (n10 > 0) {
                controller.viewWidth = n9;
                controller.viewHeight = n10;
                final ViewSizeInfo viewSizeInfo = AppComponents.getInstance().viewSizeInfo;
                int width = 0;
                int height;
                if (viewSizeInfo != null) {
                    width = viewSizeInfo.getWidth();
                    height = viewSizeInfo.getHeight();
                }
                else {
                    height = 0;
                }
                final boolean b = viewSizeInfo instanceof DefaultViewSize;
                // A real stored size equal to the new one means nothing changed, so no work is
                // done. The placeholder never matches and always falls through.
                if (!b && width == n9 && height == n10) {
                    return;
                }
                AppComponents.getInstance().viewSizeInfo = new ViewSize(n9, n10);
                // On the first real measurement, the current chapter is requested, and if that
                // call returns true the pager announces the page change. Any later size change
                // reloads all pages through the controller instead.
                if (b) {
                    final ChapterPager pager = controller.pager;
                    if (pager != null) {
                        if (pager.chapters.requestChapter(pager.chapterIndex)) {
                            pager.notifyPageChanged();
                        }
                    }
                }
                else {
                    controller.reloadPages();
                }
            }
        }
    }
}

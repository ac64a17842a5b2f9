/*
 * Drives an EPUB reading session. It builds a chapter pager from the book record's saved chapter
 * and offset, exposes the pager's position as progress figures for the UI, turns and reloads
 * pages, and reports page changes to a listener. Page changes reach the listener either directly
 * or through the weak callback handler, whose messages come back in handleMessage. Chapter
 * preloading starts off for books that show a banner and is switched on later through
 * setAnimating. The constructor installs a shared view-size placeholder, which lets the layout
 * listener recognise the first real measurement.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.draletro.reader.books.lighthouse.basic.SessionTracker;
import com.draletro.reader.books.lighthouse.basic.WeakCallbackHandler;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.util.ThrowableUtils;
import analytics.ReadingEvents;
import app.book.Book;
import app.book.Bookmark2;
import app.bookcache2.ChapterCache;
import app.epub.preload.ChapterPager;
import app.epub.preload.LoadTask;
import app.epub.view.PageFlipView;
import app.preferences.ThemeManager;
import annotations.AnnotationStore;
import callback.ReaderCallback;
import page.PageItem;
import viewsize.DefaultViewSize;
import components.AppComponents;
import androidx.core.util.Pair;

import kotlin.Triple;

public class EPubReaderController implements ChapterPager.PageListener, Handler.Callback, ReaderCallback {

    public final Book readRecord;
    public ReaderListener listener;
    public final Activity activity;
    public final String bookId;
    public final ChapterPager pager;
    public final int startOffset;
    public final int endOffset;
    public final WeakCallbackHandler handler = new WeakCallbackHandler(this);
    public boolean paused = false;
    public boolean finished;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public UserReviewItem userReview;
    public AnnotationStore annotationStore;
    public PageFlipView pageView;

    public EPubReaderController(Activity activity, Book readRecord) {
        this.activity = activity;
        this.readRecord = readRecord;
        this.bookId = readRecord.fileId;

        String bookPath = readRecord.localPath;
        // The record's nullable long positions are unboxed and narrowed to int. A null value
        // becomes 0, so a book with no saved place opens at the start.
        this.startOffset = readRecord.position == null ? 0 : (int) (long) readRecord.position;
        this.endOffset = readRecord.position2 == null ? 0 : (int) (long) readRecord.position2;

        // Installs a placeholder size before the pager exists. LayoutChangeListener treats this
        // placeholder as not yet measured and replaces it with the real size.
        AppComponents.getInstance().viewSizeInfo = new DefaultViewSize();
        this.pager = new ChapterPager(this.bookId, bookPath, startOffset, endOffset);
        // Books that show a banner start with preloading off; the ad listener turns it on once the
        // banner loads or fails.
        this.pager.chapters.preloadEnabled = !androidx.activity.ReaderSettings.showsBanner(readRecord);
        this.pager.listener = this;
    }

    public Pair<Pair<Integer, Integer>, Float> getReadProgress() {
        if (pager == null) {
            return null;
        }
        int chapterIndex = pager.chapterIndex;
        int totalChapters = pager.chapters.getPageCount();
        int totalPages = pager.getPageCount();
        // Percent is the chapter fraction plus the page fraction scaled to one chapter. For
        // example, chapter index 2 of 10 and page index 1 of 4 give 2/10 + 2/40 = 0.25. Because
        // this is float division, a zero chapter or page count gives Infinity or NaN rather than
        // an exception.
        float percent = (pager.pageIndex + 1) * 1f / (totalPages * totalChapters) + chapterIndex * 1f / totalChapters;
        return new Pair<>(new Pair<>(chapterIndex + 1, totalChapters), percent);
    }

    public Triple<Integer, Integer, Integer> getPageInfo() {
        if (pager == null) {
            return null;
        }
        int chapterIndex = pager.chapterIndex;
        PageItem currentPage = pager.currentPage;
        int startOffset = currentPage == null ? 0 : currentPage.getStartOffset();
        int endOffset = currentPage == null ? 0 : currentPage.getEndOffset();
        return new Triple<>(chapterIndex, startOffset, endOffset);
    }

    public boolean isOnCurrentPage(Bookmark2 point) {
        if (pager == null) {
            return false;
        }
        // Bookmark positions are narrowed from long to int before they are compared.
        int chapter = (int) point.position;
        int offset = (int) point.position2;
        int chapterIndex = pager.chapterIndex;
        PageItem currentPage = pager.currentPage;
        int startOffset = currentPage == null ? 0 : currentPage.getStartOffset();
        int endOffset = currentPage == null ? 0 : currentPage.getEndOffset();

        // The range is half-open. With offsets 100 to 250 in chapter 3, a bookmark at offset 100
        // matches and one at offset 250 does not. With no current page the range is 0 to 0, so
        // nothing matches.
        return chapter == chapterIndex && offset >= startOffset && offset < endOffset;
    }

    public final void updateNightModeView() {
        if (pageView != null) {
            // Leaves the view untouched while a page animation or flip is running, or while the
            // activity is finishing.
            if (pageView.animating || pageView.flipping || activity.isFinishing()) {
                return;
            }

            boolean isNight = ThemeManager.INSTANCE.isNightMode();
            pageView.setNightMode(isNight ? 1 : 0);
            pageView.bindCurrentPage(pager.currentPage, null);
            pageView.applyNightMode();
        }
    }

    public void notifyPageChanged(boolean animated) {
        updateNightModeView();
        if (animated) {
            // Animated changes are reported later through message 1, which also passes the pager's
            // last-chapter flag. Non-animated changes call the listener at once with all flags
            // false.
            handler.sendEmptyMessage(1);
        } else {
            if (listener != null) {
                listener.onPageChanged(false, false, false);
            }
        }

        int chapterIndex = pager != null ? pager.chapterIndex : 0;
        SessionTracker.getInstance().setPageName(String.valueOf(chapterIndex));
    }

    public void turnPageBack() {
        if (pageView != null && pager != null) {
            PageItem current = pager.currentPage;

            // Rebinds the current page, then steps the pager with nextPage. Only if the pager
            // moved is the running animation cancelled and the new page bound as the adjacent
            // page. Pager exceptions are printed and swallowed, as in turnPageForward, which steps
            // with prevPage instead.
            pageView.bindCurrentPage(current, null);
            try {
                if (pager.nextPage()) {
                    pageView.cancelAnimation();
                    pageView.bindAdjacentPage(pager.currentPage, null);
                }
            } catch (Exception e) {
                ThrowableUtils.printThrowable(e);
            }
        }
    }

    public void turnPageForward() {
        if (pageView != null && pager != null) {
            PageItem current = pager.currentPage;

            pageView.bindCurrentPage(current, null);
            try {
                if (pager.prevPage()) {
                    pageView.cancelAnimation();
                    pageView.bindAdjacentPage(pager.currentPage, null);
                }
            } catch (Exception e) {
                ThrowableUtils.printThrowable(e);
            }
        }
    }

    public void turnPage(boolean forward) {
        if (pager == null) {
            return;
        }

        try {
            // A true argument steps with prevPage and false steps with nextPage; no view is
            // rebound here.
            if (forward) {
                pager.prevPage();
            } else {
                pager.nextPage();
            }
        } catch (Exception e) {
            ThrowableUtils.printThrowable(e);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 takes its last listener flag from arg1 == 1, and message 1 reports an animated
        // change. Both log a last-reading event when the pager is at the end. Other codes are
        // ignored, and true is always returned, so every message counts as handled.
        switch (msg.what) {
            case 0: {
                if (pager != null && pager.atEnd) {
                    ReadingEvents.logReadingLast(activity, readRecord);
                }
                if (listener != null) {
                    listener.onPageChanged(false, false, msg.arg1 == 1);
                }
                break;
            }
            case 1:
                if (pager != null && pager.atEnd) {
                    ReadingEvents.logReadingLast(activity, readRecord);
                }
                if (listener != null && pager != null) {
                    listener.onPageChanged(true, pager.isLastChapter, false);
                }
                break;
        }

        return true;
    }

    public final void reloadPages() {
        if (pager == null) {
            return;
        }
        // Drops the cached chapter, pending load tasks, queued preload messages and cached chapter
        // entries before reopening. This keeps pages laid out with the old size or font from being
        // reused.
        pager.cachedChapter = null;
        LoadTask.cancelAll();
        pager.chapters.handler.removeCallbacksAndMessages(null);
        ChapterCache.getInstance();
        if (ChapterCache.chapterMap != null) {
            ChapterCache.chapterMap.trimToSize(-1);
        }

        // Reopens at the current chapter and the current page's start offset, which keeps the
        // reader near the same text after re-pagination. With no current page it reopens at offset
        // 0.
        int chapterIndex = pager.chapterIndex;
        PageItem item = pager.currentPage;
        int startOffset = item == null ? 0 : item.getStartOffset();
        pager.jumpToChapter(chapterIndex, startOffset);
    }

    public void setAnimating(boolean value, boolean refresh) {
        if (pager != null) {
            int chapterIndex = pager.chapterIndex;
            // Only sets whether chapters preload; with refresh true it also preloads around the
            // current chapter immediately.
            pager.chapters.preloadEnabled = value;
            if (refresh) {
                pager.chapters.preloadAround(chapterIndex);
            }
        }
    }

    public interface ReaderListener {
        void onPageChanged(boolean animated, boolean last, boolean arg2);

        void onReady();

        void onClose();
    }
}

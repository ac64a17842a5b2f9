package com.draletro.reader.basic.offline.reward;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.read.epub.EPubReaderActivity;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderController;

import app.book.Bookmark2;
import kotlin.Triple;

/**
 * Receives the bookmark of the EPUB page the query was made for (chapter, start and end offset).
 * A result is kept only while that page is still shown; the bottom bar then shows the bookmark
 * state of the current page.
 */
public final class PageBookmarkObserver implements Observer<Bookmark2> {
    public final EPubReaderActivity activity;
    public final Triple<Integer, Integer, Integer> pageInfo;

    public PageBookmarkObserver(EPubReaderActivity activity, Triple<Integer, Integer, Integer> pageInfo) {
        this.activity = activity;
        this.pageInfo = pageInfo;
    }

    @Override
    public void onChanged(Bookmark2 bookmark) {
        EPubReaderController presenter = activity.readerPresenter;
        if (presenter != null && pageInfo.equals(presenter.getPageInfo())) {
            activity.bookmark = bookmark;
        }
        if (activity.bottomBar != null) {
            activity.bottomBar.updateBookmarkState(activity.bookmark);
        }
    }
}

/*
 * Moves the reader to a chapter picked on the progress seek bar. Only releasing the thumb does
 * anything: the position is mapped to a chapter, and if that chapter is already current only the
 * navigation bar is refreshed. Otherwise the view model selects the chapter, the page adapter is
 * emptied and the loader is asked for that chapter.
 */
package com.draletro.reader.read.txt;

import android.widget.SeekBar;

import app.reader.chapter.TxtChapterLoader;
import app.reader.chapter.TxtPage;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.read.common.view.NavigationBarView;
import navigation.NavigationBarUpdater;
import app.readhistory.ChapterEntry;

public final class ReaderSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final ReaderFragment fragment;

    public ReaderSeekBarListener(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        // Progress is read as a percentage out of 100. With 20 chapters, progress 50 gives
        // position 10 and chapterItems index 9, progress 100 gives index 19, and a position of 0
        // maps to beginItem.
        float fraction = ((float) seekBar.getProgress()) / 100.0f;
        ChapterEntry targetChapter;
        TxtChapterLoader loader = this.fragment.getTxtLoader();
        int totalChapters = loader.chapterCount();
        int position = (int) (((float) totalChapters) * fraction);
        if (position == 0) {
            targetChapter = loader.beginItem;
        } else {
            targetChapter = loader.chapterItems.get(position - 1);
        }
        if (Intrinsics.areEqual(targetChapter, this.fragment.getViewModel().currentChapter)) {
            TxtPage txtPage = this.fragment.getCurrentPage();
            if (txtPage != null) {
                TXTReaderContentView view = this.fragment.contentView;
                if (view != null) {
                    NavigationBarView navigationBarView = view.getNavigationBarView();
                    if (navigationBarView != null) {
                        NavigationBarUpdater.update(navigationBarView, targetChapter, txtPage);
                    }
                }
            }
            return;
        }
        this.fragment.getViewModel().selectChapter(targetChapter);
        ReaderPageAdapter readerPageAdapter = this.fragment.pagesAdapter;
        if (readerPageAdapter != null) {
            // The adapter is emptied before requestChapter runs, so pages from the old position
            // are gone when the new chapter is requested.
            readerPageAdapter.clearItems();
        }
        this.fragment.getTxtLoader().requestChapter(targetChapter);
    }
}

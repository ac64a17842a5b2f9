/*
 * Turns a finished drag on the reading progress bar into a chapter jump and refreshes the
 * navigation bar's progress label. Only onStopTrackingTouch does work; the other callbacks only
 * check their argument.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;
import com.draletro.reader.read.common.view.NavigationBarView;
import app.epub.preload.ChapterPager;
import androidx.core.util.Pair;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EPubReaderActivity activity;

    public ProgressSeekListener(final EPubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        final int progress = seekBar.getProgress();
        // Progress is read as a percentage, so 50 becomes 0.5.
        final float n = progress / 100.0f;
        final EPubReaderActivity activity = this.activity;
        Pair<Pair<Integer, Integer>, Float> pair2;
        if (progress >= 0) {
            final EPubReaderController readerPresenter = activity.readerPresenter;
            if (readerPresenter != null) {
                final ChapterPager pager = readerPresenter.pager;
                if (pager != null) {
                    final int pageCount = pager.chapters.getPageCount();
                    // Picks the chapter by scaling the last chapter index. For example, 11
                    // chapters and progress 50 give round(10 * 0.5) = 5, shown as chapter 6 of 11
                    // with 0.5 as the fraction.
                    final int round = Math.round((pageCount - 1) * n);
                    pair2 = new Pair<>(new Pair<>(round + 1, pageCount), n);
                } else {
                    pair2 = null;
                }
            } else {
                pair2 = null;
            }
        } else {
            // A negative progress falls back to the controller's current read progress for the
            // label.
            final EPubReaderController readerPresenter = activity.readerPresenter;
            if (readerPresenter != null) {
                pair2 = readerPresenter.getReadProgress();
            } else {
                pair2 = null;
            }
        }
        // The label is not updated when there is no controller or pager, and any missing part of
        // the pair defaults to 0.
        if (pair2 != null) {
            final Pair<Integer, Integer> chapterInfo = pair2.first;
            final Integer value = chapterInfo != null ? chapterInfo.first : null;
            final int intValue = value == null ? 0 : value;
            final Pair<Integer, Integer> chapterInfo2 = pair2.first;
            final Integer value2 = chapterInfo2 != null ? chapterInfo2.second : null;
            final int intValue2 = value2 == null ? 0 : value2;
            final Float value4 = pair2.second;
            final float floatValue = value4 == null ? 0.0f : value4;
            // The fraction is multiplied by 100 and formatted with the activity's number format to
            // give the percent shown in the label.
            final String format = activity.numberFormat.format(floatValue * 100.0);
            Intrinsics.checkNotNullExpressionValue(format, "readPercentDF.format(percent * 100.toDouble())");
            final NavigationBarView navigationBar = activity.navigationBar;
            if (navigationBar != null) {
                final String string = activity.getString(R.string.read_progress_format, format, intValue, intValue2);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.read_\u2026rmat, text, current, max)");
                navigationBar.updateProgress(progress, string);
            }
        }
        final EPubReaderController readerPresenter = this.activity.readerPresenter;
        if (readerPresenter != null) {
            final ChapterPager pager2 = readerPresenter.pager;
            if (pager2 != null) {
                // The jump uses the same rounding as the label and lands on offset 0 of that
                // chapter. It runs whether or not the label was updated.
                pager2.jumpToChapter(Math.round((pager2.chapters.getPageCount() - 1) * n), 0);
            }
        }
    }
}

/*
 * Handles two reader menu clicks, chosen by the action code. Code 0 shows the navigation bar,
 * fills its progress label and seek bar from the controller's read progress, and attaches a
 * ProgressSeekListener. Any other code toggles the bookmark. With none held, it builds a Bookmark2
 * from the chapter index, the page start offset and a text excerpt of about 100 characters, passes
 * it to a BookRemoveTask and logs it. With one held, it calls ShelfManager.removeBookmark. Both
 * bookmark branches then hide the bars.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import android.app.Application;
import android.view.View;
import android.widget.SeekBar;

import analytics.ReadingEvents;

import app.book.Book;
import app.book.Bookmark2;

import app.epub.preload.ChapterPager;

import app.repository.BookRemoveTask;
import app.repository.ShelfManager;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.offline.reward.RewardResultObserver;
import com.draletro.reader.basic.offline.reward.RewardStateObserver;
import com.draletro.reader.books.R;
import com.draletro.reader.read.common.view.NavigationBarView;

import page.PageItem;

import java.util.List;

import textelement.BookSelectListener;
import textelement.ErrorResult;
import layout.ElementTable;
import layout.TextLine;

import layout.PageInfo;

import androidx.core.util.Pair;

public final class EPubMenuClickListener implements View.OnClickListener {
    public final int action;
    public final EPubReaderActivity activity;

    public EPubMenuClickListener(EPubReaderActivity ePubReaderActivity, int i) {
        this.action = i;
        this.activity = ePubReaderActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                EPubReaderActivity ePubReaderActivity = this.activity;
                int i = EPubReaderActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(ePubReaderActivity, "this$0");
                ePubReaderActivity.showNavigationBar();
                EPubReaderController readerController = ePubReaderActivity.readerPresenter;
                if (readerController != null) {
                    // getReadProgress pairs a (current page, total pages) pair with a float
                    // fraction; any missing part falls back to 0.
                    Pair readProgress = readerController.getReadProgress();
                    if (readProgress != null) {
                        Pair readPagePosition = (Pair) readProgress.first;
                        Integer currentValue = readPagePosition == null ? null : (Integer) readPagePosition.first;
                        int currentPage = currentValue == null ? 0 : currentValue.intValue();
                        Pair readPagePosition2 = (Pair) readProgress.first;
                        Integer totalValue = readPagePosition2 == null ? null : (Integer) readPagePosition2.second;
                        int totalPage = totalValue == null ? 0 : totalValue.intValue();
                        Float f = (Float) readProgress.second;
                        float value = f == null ? 0.0f : f.floatValue();
                        // A fraction of 0.4567 becomes 45.67 for the label, formatted by
                        // numberFormat, and (int) 45.67 = 45 for the bar.
                        String progressText = ePubReaderActivity.numberFormat.format(value * 100.0);
                        Intrinsics.checkNotNullExpressionValue(progressText, "readPercentDF.format(percent * 100.toDouble())");
                        NavigationBarView navigationBarView = ePubReaderActivity.navigationBar;
                        if (navigationBarView != null) {
                            String string = ePubReaderActivity.getString(R.string.read_progress_format, progressText, Integer.valueOf(currentPage), Integer.valueOf(totalPage));
                            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.read_\u2026rmat, text, current, max)");
                            navigationBarView.updateProgress((int) (value * 100), string);
                        }
                    }
                }
                NavigationBarView navigationBarView2 = ePubReaderActivity.navigationBar;
                if (navigationBarView2 != null) {
                    // The seek listener is set on every open and replaces any earlier one.
                    SeekBar seekBarProgress = navigationBarView2.getProgressSeekBar();
                    if (seekBarProgress != null) {
                        seekBarProgress.setOnSeekBarChangeListener(new ProgressSeekListener(ePubReaderActivity));
                    }
                }
                return;
            default:
                EPubReaderActivity ePubReaderActivity2 = this.activity;
                int i3 = EPubReaderActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(ePubReaderActivity2, "this$0");
                Bookmark2 bookmark = ePubReaderActivity2.bookmark;
                // With no bookmark held, a new one is built from the current page. Otherwise the
                // held bookmark is passed to removeBookmark, which deletes it.
                if (bookmark == null) {
                    EPubReaderController readerController2 = ePubReaderActivity2.readerPresenter;
                    Bookmark2 bookmark2 = null;
                    if (readerController2 != null) {
                        ChapterPager pager = readerController2.pager;
                        if (pager != null) {
                            // The bookmark position is the chapter index plus the current page's
                            // start offset, which is 0 when there is no current page.
                            int chapterIndex = pager.chapterIndex;
                            PageItem pageItem = pager.currentPage;
                            int pageIndex = pageItem == null ? 0 : pageItem.getStartOffset();
                            ChapterPager pager2 = readerController2.pager;
                            String pageText;
                            // A closed pager yields null text, and null text stops the bookmark
                            // from being built below.
                            if (pager2.closed.get()) {
                                pageText = null;
                            } else {
                                PageItem pageItem2 = pager2.currentPage;
                                PageInfo pageInfo = pageItem2 == null ? null : pageItem2.info;
                                // Missing page info or an empty line list gives empty text, which
                                // still allows a bookmark.
                                if (pageInfo != null) {
                                    List<TextLine> paragraphs = pageInfo.lines;
                                    if (paragraphs != null && !paragraphs.isEmpty()) {
                                        StringBuilder sb = new StringBuilder();
                                        List<TextLine> list = pageInfo.lines;
                                        // Lines are read in order until the excerpt reaches 100
                                        // characters. The cap is checked after each append, so one
                                        // element can push past it: 95 characters plus a
                                        // 12-character element gives 107.
                                        for (int i5 = 0; i5 < list.size() && sb.length() < 100; i5++) {
                                            TextLine textParagraph = list.get(i5);
                                            ElementTable elementSequence = textParagraph.table;
                                            int i6 = textParagraph.endOffset;
                                            for (int i7 = textParagraph.startOffset; i7 != i6; i7++) {
                                                // Only ErrorResult elements add their chars, and the
                                                // SPACE element adds a space; any other element adds
                                                // nothing.
                                                BookSelectListener element = elementSequence.get(i7);
                                                if (element instanceof ErrorResult) {
                                                    ErrorResult textElement = (ErrorResult) element;
                                                    sb.append(new String(textElement.chars, textElement.offset, textElement.count));
                                                } else if (element == BookSelectListener.SPACE) {
                                                    sb.append(" ");
                                                }
                                                // The length cap ends this loop and, through its
                                                // condition, the loop over the lines.
                                                if (sb.length() >= 100) {
                                                    break;
                                                }
                                            }
                                            // A paragraph's last line has no space element, so a
                                            // space joins it to the text that follows.
                                            if (i6 == elementSequence.size() && sb.length() > 0 && sb.length() < 100
                                                    && sb.charAt(sb.length() - 1) != ' ') {
                                                sb.append(" ");
                                            }
                                        }
                                        // When the lines added no characters, "[img]" becomes the
                                        // excerpt.
                                        if (sb.length() <= 0) {
                                            sb.append("[img]");
                                        }
                                        pageText = sb.toString();
                                    } else {
                                        pageText = "";
                                    }
                                } else {
                                    pageText = "";
                                }
                            }
                            // A negative chapter or offset, or null text, leaves bookmark2 null,
                            // so nothing is passed on or logged.
                            if (chapterIndex >= 0 && pageIndex >= 0 && pageText != null) {
                                bookmark2 = new Bookmark2(readerController2.bookId, chapterIndex, pageIndex, pageText, 1, System.currentTimeMillis(), "", 2, 0);
                            }
                        }
                    }
                    if (bookmark2 != null) {
                        ShelfManager shelfManager = ShelfManager.INSTANCE;
                        // The task is observed with the activity as lifecycle owner and a
                        // RewardResultObserver given the same bookmark.
                        new BookRemoveTask(bookmark2).observe(ePubReaderActivity2, new RewardResultObserver(ePubReaderActivity2, bookmark2));
                        Application application = ePubReaderActivity2.getApplication();
                        Book book = ePubReaderActivity2.bookFile;
                        // bookFile must be set here, or checkNotNull throws.
                        Intrinsics.checkNotNull(book);
                        ReadingEvents.logBookmark(application, book);
                    }
                } else {
                    // The held bookmark is removed through ShelfManager, and a RewardStateObserver
                    // bound to it watches the result.
                    ShelfManager.INSTANCE.removeBookmark(bookmark).observe(ePubReaderActivity2, new RewardStateObserver(ePubReaderActivity2, bookmark));
                }
                // Reached from both bookmark branches, including when no bookmark could be built.
                ePubReaderActivity2.hideTopAndBottomBars(300L);
                ePubReaderActivity2.hideNavigationBar(300L);
                return;
        }
    }
}

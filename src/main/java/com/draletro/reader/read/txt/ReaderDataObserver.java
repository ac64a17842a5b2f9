/*
 * Reacts to three LiveData streams for ReaderFragment, and the action chosen at construction
 * decides how each emitted value is cast and handled. Action 0 hands a non-null chapter entry to
 * the view model to load. Action 1 uses the book record to decide whether to show the toolbars,
 * send the setting and offline reports and show the page list's header, then saves a new record
 * for the book. Any other action reads a book review response and copies its score into the book
 * detail and the first end page. Each branch works on the fragment's view model, content view and
 * page adapter, and the content view and adapter are null-checked before use.
 */
package com.draletro.reader.read.txt;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.Iterator;

import app.reader.chapter.TxtPage;
import kotlin.collections.IntIterator;
import kotlin.text.StringsKt;
import app.reader.page.EndPage;
import kotlin.ranges.RangesKt;
import app.readhistory.BookRecord;
import app.readhistory.ChapterEntry;

public final class ReaderDataObserver implements Observer {
    // 0 observes chapters, 1 the book record, any other value the book review response.
    public final int action;
    /**
     * Fragment that supplies the view model, content view and page adapter each branch works on.
     */
    public final ReaderFragment readerFragment;

    /**
     * ReaderStatusObserver builds one with action 2 for the review response, and that value falls
     * to the default branch.
     */
    public ReaderDataObserver(ReaderFragment readerFragment, int action) {
        this.action = action;
        this.readerFragment = readerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Float parsedScore;
        switch (this.action) {
            case 0:
                ReaderFragment readerFragment = this.readerFragment;
                ChapterEntry chapterEntry = (ChapterEntry) obj;
                // A null chapter entry is ignored, so an emitted null never starts a load.
                if (chapterEntry != null) {
                    readerFragment.getViewModel().loadChapter(chapterEntry);
                    return;
                }
                return;
            case 1:
                ReaderFragment readerFragment2 = this.readerFragment;
                BookRecord bookRecord = (BookRecord) obj;
                if (bookRecord != null) {
                    // firstOpen must be exactly Boolean.TRUE; null or false skips the first-open
                    // steps and only the header is refreshed.
                    if (Intrinsics.areEqual(bookRecord.firstOpen, Boolean.TRUE)) {
                        TXTReaderContentView tXTReaderContentView = readerFragment2.contentView;
                        if (tXTReaderContentView != null) {
                            tXTReaderContentView.showToolbars(300L);
                        }
                        readerFragment2.getViewModel().reportSetting();
                        TXTReaderContentView tXTReaderContentView2 = readerFragment2.contentView;
                        View midBarView;
                        // The offline report is sent only when the content view and its mid bar
                        // both exist and the bar is visible (0 is View.VISIBLE).
                        if (tXTReaderContentView2 != null && (midBarView = tXTReaderContentView2.getMidBarView()) != null && midBarView.getVisibility() == 0) {
                            readerFragment2.getViewModel().reportOffline();
                        }
                        // The new record for this book passes Boolean.FALSE and Boolean.TRUE after
                        // the book id.
                        readerFragment2.getViewModel().saveBookRecord(new BookRecord(readerFragment2.getViewModel().bookId, Boolean.FALSE, Boolean.TRUE));
                    }
                    ReaderPageAdapter readerPageAdapter = readerFragment2.pagesAdapter;
                    if (readerPageAdapter != null) {
                        Boolean bool2 = bookRecord.firstScroll;
                        // Header visibility follows the record's firstScroll flag.
                        readerPageAdapter.showHeader = bool2.booleanValue();
                    }
                    RecyclerView.Adapter adapter = readerFragment2.pagesAdapter;
                    if (adapter != null) {
                        // Position 0 is rebound so the header change is drawn.
                        adapter.notifyItemChanged(0);
                    }
                } else {
                    // With no record yet, the first-open steps run in a different order: offline
                    // is checked before the setting report, the header is always shown, and the
                    // record is saved last.
                    TXTReaderContentView tXTReaderContentView3 = readerFragment2.contentView;
                    if (tXTReaderContentView3 != null) {
                        tXTReaderContentView3.showToolbars(300L);
                    }
                    TXTReaderContentView tXTReaderContentView4 = readerFragment2.contentView;
                    View midBarView2;
                    if (tXTReaderContentView4 != null && (midBarView2 = tXTReaderContentView4.getMidBarView()) != null && midBarView2.getVisibility() == 0) {
                        readerFragment2.getViewModel().reportOffline();
                    }
                    readerFragment2.getViewModel().reportSetting();
                    ReaderPageAdapter readerPageAdapter2 = readerFragment2.pagesAdapter;
                    if (readerPageAdapter2 != null) {
                        readerPageAdapter2.showHeader = true;
                    }
                    if (readerPageAdapter2 != null) {
                        readerPageAdapter2.notifyItemChanged(0);
                    }
                    readerFragment2.getViewModel().saveBookRecord(new BookRecord(readerFragment2.getViewModel().bookId, Boolean.FALSE, Boolean.TRUE));
                }
                return;
            default:
                ReaderFragment readerFragment3 = this.readerFragment;
                HttpResponse httpResponse = (HttpResponse) obj;
                // A failed response is dropped and no score changes.
                if (httpResponse.isSuccessful()) {
                    BookReviewModel data = (BookReviewModel) httpResponse.getData();
                    if (data != null) {
                        String score = data.getScore();
                        float f = 0.0f;
                        // A missing or unparsable score becomes 0.0f; for example "4.5" gives 4.5f
                        // and "abc" gives 0.0f.
                        float floatValue = (score == null || (parsedScore = StringsKt.toFloatOrNull(score)) == null) ? 0.0f : parsedScore.floatValue();
                        BookDetailModel bookDetailModel = readerFragment3.getViewModel().bookDetail;
                        if (bookDetailModel != null) {
                            bookDetailModel.setUserScore(floatValue);
                        }
                        ReaderPageAdapter readerPageAdapter3 = readerFragment3.pagesAdapter;
                        if (readerPageAdapter3 != null) {
                            // Updates the score on the first end page and refreshes it.
                            Iterator it = RangesKt.until(0, readerPageAdapter3.getItemCount()).iterator();
                            while (it.hasNext()) {
                                int position = ((IntIterator) it).nextInt();
                                TxtPage page = readerPageAdapter3.getItemAt(position);
                                if (page instanceof EndPage) {
                                    BookDetailModel bookDetailModel2 = ((EndPage) page).bookDetail;
                                    if (bookDetailModel2 != null) {
                                        String score2 = data.getScore();
                                        if (!(score2 == null || (parsedScore = StringsKt.toFloatOrNull(score2)) == null)) {
                                            // The score is parsed again from the response; f stays
                                            // 0.0f when parsing fails.
                                            f = parsedScore.floatValue();
                                        }
                                        bookDetailModel2.setUserScore(f);
                                    }
                                    // The loop returns after the first EndPage, so later end pages
                                    // keep their old score; payload 0 asks the adapter for a
                                    // partial rebind instead of a full one.
                                    readerPageAdapter3.notifyItemChanged(position, 0);
                                    return;
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

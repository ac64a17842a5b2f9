/*
 * Observes either the login status or the add-to-shelf result for ReaderFragment, and the action
 * set at construction selects which. Action 0 acts on a successful login when the user score is
 * not above zero: it fetches the book review and hands it to a ReaderDataObserver, whose default
 * branch applies the score. Any other action treats the value as the new read history entry,
 * updates the cover, shows a toast and refreshes the top bar's shelf state.
 */
package com.draletro.reader.read.txt;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.books.R;
import com.draletro.reader.read.common.view.ReaderTopBarView;

import java.util.Objects;

import app.readhistory.ReadHistoryEntry;
import app.repository.BookReviewApi;

public final class ReaderStatusObserver implements Observer {
    // 0 observes the login status, any other value the add-to-shelf result.
    public final int action;
    public final ReaderFragment readerFragment;

    public ReaderStatusObserver(ReaderFragment readerFragment, int action) {
        this.action = action;
        this.readerFragment = readerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.action;
        // Starts as the failure message; only a non-null entry switches it to added_to_shelf.
        int i2 = R.string.failed_try_again;
        switch (i) {
            case 0:
                ReaderFragment readerFragment = this.readerFragment;
                LoginStatus loginStatus = (LoginStatus) obj;
                // Any other login status is ignored.
                if (loginStatus == LoginStatus.SUCCESS) {
                    BookDetailModel bookDetailModel = readerFragment.getViewModel().bookDetail;
                    // A missing book detail counts as a score of 0, so the review is still
                    // fetched; a score above 0 means no request is made.
                    if (!((bookDetailModel != null ? bookDetailModel.getUserScore() : 0.0f) > 0.0f)) {
                        ReaderViewModel viewModel = readerFragment.getViewModel();
                        Objects.requireNonNull(viewModel);
                        BookReviewApi bookReviewApi = BookReviewApi.INSTANCE;
                        LiveData bookReviewLiveData = BookReviewApi.getBookReview(viewModel.bookId);
                        LifecycleOwner viewLifecycleOwner = readerFragment.getViewLifecycleOwner();
                        // Action 2 reaches the default branch of ReaderDataObserver, which reads
                        // the HttpResponse.
                        bookReviewLiveData.observe(viewLifecycleOwner, new ReaderDataObserver(readerFragment, 2));
                        return;
                    }
                    return;
                }
                return;
            default:
                ReaderFragment readerFragment2 = this.readerFragment;
                ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) obj;
                // A null entry leaves the cover unchanged and keeps the failure toast.
                if (readHistoryEntry != null) {
                    ReaderPageAdapter readerPageAdapter = readerFragment2.pagesAdapter;
                    if (readerPageAdapter != null) {
                        readerPageAdapter.updateCover(readHistoryEntry);
                    }
                    i2 = R.string.added_to_shelf;
                }
                // The toast shows for both outcomes, and the top bar is refreshed from the view
                // model's readRecord, not from the emitted entry.
                ToastUtils.showShort(i2);
                TXTReaderContentView tXTReaderContentView = readerFragment2.contentView;
                if (tXTReaderContentView != null) {
                    ReaderTopBarView topBarView = tXTReaderContentView.getTopBarView();
                    if (topBarView != null) {
                        topBarView.updateShelfState(readerFragment2.getViewModel().readRecord);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

/*
 * Reacts to download-manager callbacks for a TXTBookDetailActivity and ignores any entry whose
 * bookId differs from the book the screen shows. A matching entry updates the activity's current
 * shelf item and its buttons, then shows a toast chosen from the entry's status bits or from which
 * callback fired.
 */
package com.draletro.reader.detail.txt;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.text.TextDownloadManager;
import com.draletro.reader.books.R;

import app.readhistory.ReadHistoryEntry;

import kotlin.jvm.internal.Intrinsics;

public final class ShelfDownloadListener implements TextDownloadManager.DownloadStateListener {
    public final TXTBookDetailActivity activity;

    public ShelfDownloadListener(TXTBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskQueued(ReadHistoryEntry shelfItem) {
        Intrinsics.checkNotNullParameter(shelfItem, "shelfItem");
        TXTBookDetailActivity txtBookDetailActivity = activity;
        BookDetailModel bookDetail = txtBookDetailActivity.getViewModel().bookDetail;
        // A null bookDetail is compared as a null id, so while no detail is loaded only an entry
        // with a null bookId gets past this check.
        if (!Intrinsics.areEqual(shelfItem.bookId, bookDetail != null ? bookDetail.getBookId() : null)) {
            return;
        }
        // Metadata is copied into the held object instead of replacing it, so every reference to
        // that object sees the update; a null current item stays null.
        ReadHistoryEntry currentItem = txtBookDetailActivity.getDetailViewModel().currentShelfItem;
        if (currentItem != null) {
            currentItem.copyMetadataFrom(shelfItem);
        }
        txtBookDetailActivity.updateOfflineButton(shelfItem);
        int state = shelfItem.status;
        // The checks run in this order, so bit 256 wins: a status of 256|4096 shows only the
        // failure toast.
        if ((state & 256) == 256) {
            ToastUtils.showLong("Download failed, please try again");
            return;
        }
        if ((state & 4096) == 4096) {
            ToastUtils.showShort(R.string.network_unavailable_short);
        } else {
            // The finish toast needs 65536 set and 268435456 clear: status 65536 shows it, while
            // 65536|268435456 shows nothing.
            if ((65536 & state) != 65536 || (state & 268435456) == 268435456) {
                return;
            }
            ToastUtils.showShort(R.string.finish_downloading);
        }
    }

    @Override
    public void onTaskRemoved(ReadHistoryEntry shelfItem) {
        Intrinsics.checkNotNullParameter(shelfItem, "shelfItem");
        TXTBookDetailActivity txtBookDetailActivity = activity;
        BookDetailModel bookDetail = txtBookDetailActivity.getDetailViewModel().bookDetail;
        if (!Intrinsics.areEqual(shelfItem.bookId, bookDetail != null ? bookDetail.getBookId() : null)) {
            return;
        }
        // Unlike the other callbacks, this one replaces the current shelf item with the entry
        // instead of merging into it, then refreshes reviews.
        txtBookDetailActivity.getDetailViewModel().currentShelfItem = shelfItem;
        txtBookDetailActivity.refreshReviews();
        ToastUtils.showShort(R.string.add_shelf_and_downloading);
    }

    @Override
    public void onTaskUpdated(ReadHistoryEntry shelfItem, boolean isStartDownload) {
        Intrinsics.checkNotNullParameter(shelfItem, "shelfItem");
        TXTBookDetailActivity txtBookDetailActivity = activity;
        BookDetailModel bookDetail = txtBookDetailActivity.getViewModel().bookDetail;
        if (!Intrinsics.areEqual(shelfItem.bookId, bookDetail != null ? bookDetail.getBookId() : null)) {
            return;
        }
        ReadHistoryEntry currentItem = txtBookDetailActivity.getDetailViewModel().currentShelfItem;
        if (currentItem != null) {
            currentItem.copyMetadataFrom(shelfItem);
        }
        // The start toast appears only when isStartDownload is false.
        if (isStartDownload) {
            return;
        }
        ToastUtils.showShort(R.string.start_downloading);
    }
}

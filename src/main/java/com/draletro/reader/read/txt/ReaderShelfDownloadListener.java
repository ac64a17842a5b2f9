/*
 * Keeps the open reader in step with shelf and download events from TextDownloadManager. Each
 * callback ignores entries whose bookId differs from the view model's. Queued and updated events
 * copy metadata into the existing read record. A removal event replaces the read record and
 * refreshes the top bar's shelf state and the page cover. Queued events also refresh the mid bar
 * and choose a toast from the status bits.
 */
package com.draletro.reader.read.txt;

import com.blankj.utilcode.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.text.TextDownloadManager;
import com.draletro.reader.books.R;
import com.draletro.reader.read.common.view.ReaderTopBarView;
import app.readhistory.ReadHistoryEntry;

public final class ReaderShelfDownloadListener implements TextDownloadManager.DownloadStateListener {

    public final ReaderFragment fragment;

    public ReaderShelfDownloadListener(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskQueued(ReadHistoryEntry shelfItem) {
        Intrinsics.checkNotNullParameter(shelfItem, "shelfItem");
        if (Intrinsics.areEqual(shelfItem.bookId, this.fragment.getViewModel().bookId)) {
            ReadHistoryEntry readRecord = this.fragment.getViewModel().readRecord;
            if (readRecord != null) {
                readRecord.copyMetadataFrom(shelfItem);
            }
            this.fragment.updateMidBar();
            // status is a bit mask of download states
            int status = shelfItem.status;
            // The bits are tested in this order and only the first match acts. 256 and 4096 both
            // reset the mid-bar progress to -1 and show an error toast, and 65536 shows the
            // finished toast unless 268435456 is also set. For a status of 65536 | 256, only the
            // failure toast appears.
            if ((status & 256) == 256) {
                this.fragment.setMidBarProgress(-1.0f, false);
                ToastUtils.showLong("Download failed, please try again");
            } else if ((status & 4096) == 4096) {
                this.fragment.setMidBarProgress(-1.0f, false);
                ToastUtils.showShort(R.string.network_unavailable_short);
            } else if ((status & 65536) == 65536 && (status & 268435456) != 268435456) {
                ToastUtils.showShort(R.string.finish_downloading);
            }
        }
    }

    @Override
    public void onTaskRemoved(ReadHistoryEntry shelfItem) {
        Intrinsics.checkNotNullParameter(shelfItem, "shelfItem");
        if (Intrinsics.areEqual(shelfItem.bookId, this.fragment.getViewModel().bookId)) {
            // Here the read record is replaced by the incoming entry rather than copied into, so
            // it is set even when there was no read record before.
            this.fragment.getViewModel().readRecord = shelfItem;
            TXTReaderContentView view = this.fragment.contentView;
            if (view != null) {
                ReaderTopBarView topBarView = view.getTopBarView();
                if (topBarView != null) {
                    topBarView.updateShelfState(this.fragment.getViewModel().readRecord);
                }
            }
            ReaderPageAdapter readerPageAdapter = this.fragment.pagesAdapter;
            if (readerPageAdapter != null) {
                readerPageAdapter.updateCover(shelfItem);
            }
            this.fragment.updateMidBar();
            ToastUtils.showShort(R.string.add_shelf_and_downloading);
        }
    }

    @Override
    public void onTaskUpdated(ReadHistoryEntry shelfItem, boolean updateOnly) {
        Intrinsics.checkNotNullParameter(shelfItem, "shelfItem");
        if (Intrinsics.areEqual(shelfItem.bookId, this.fragment.getViewModel().bookId)) {
            ReadHistoryEntry readRecord = this.fragment.getViewModel().readRecord;
            if (readRecord != null) {
                readRecord.copyMetadataFrom(shelfItem);
            }
            // updateOnly only suppresses the start toast; metadata is copied in either case.
            if (!updateOnly) {
                ToastUtils.showShort(R.string.start_downloading);
            }
        }
    }
}

/*
 * Keeps the shelf UI in step with two observed values chosen by type. A new book list goes to the
 * adapter and sets the recommend title from a trailing recommendation item. On the first emission
 * it may also start a chapter check for all shelf items through TextDownloadManager. A sync status
 * drives the pull-to-refresh layout: loading starts it, success finishes it, and any other status
 * finishes it as failed after flagging network errors on the header.
 */
package com.draletro.reader.books.shelf;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import com.draletro.reader.basic.text.ChapterCheckTask;
import com.draletro.reader.basic.text.DownloadCheckCallback;
import com.draletro.reader.basic.text.TextDownloadManager;
import com.draletro.reader.basic.widget.SwipeRefreshHeader;
import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;


import app.readhistory.ShelfItem;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import app.repository.ErrorState;
import app.repository.LoadingState;
import app.repository.ShelfManager;
import app.repository.SuccessState;
import app.repository.SyncStatus;

import com.draletro.reader.books.shelf.recommend.RecommendBookItem;
import kotlin.collections.CollectionsKt;

public final class ShelfDataObserver implements Observer {
    // Selects the observed value: 0 the shelf book list, otherwise the sync status.
    public final int type;
    public final ShelfFragment fragment;

    public ShelfDataObserver(ShelfFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        switch (type) {
            case 0: {
                List books1 = (List) value;
                ShelfFragment f = fragment;
                ListAdapter adapter = f.adapter;
                if (adapter != null) {
                    // submitList hands the new list to ListAdapter, which diffs it against the
                    // current one and updates only the changed rows.
                    adapter.submitList(books1);
                }
                // Only a RecommendBookItem in last position sets the title; an empty list yields
                // null here and leaves the title as it was.
                ShelfItem item = (ShelfItem) CollectionsKt.lastOrNull(books1);
                if (item instanceof RecommendBookItem) {
                    ShelfContentView contentView = f.contentView;
                    TextView recommendTitleView = contentView != null ? contentView.getRecommendTitleView() : null;
                    if (recommendTitleView != null) {
                        RecommendBooksModel booksModel = ((RecommendBookItem) item).model;
                        // A recommendation without a model sets the title text to null, clearing
                        // it.
                        recommendTitleView.setText(booksModel != null ? booksModel.getTitle() : null);
                    }
                }
                ShelfViewModel viewModel = f.getViewModel();
                // The flag is raised on the first emission, so later emissions skip this block
                // while it stays true, even if the check below was not started because of loading
                // or the network.
                if (!viewModel.hasPendingSelection) {
                    viewModel.hasPendingSelection = true;
                    TextDownloadManager downloadManager = TextDownloadManager.getInstance();
                    if (!downloadManager.loading &&
                            downloadManager.networkConnected) {
                        ShelfManager shelfManager = ShelfManager.INSTANCE;
                        // The check uses every item held by ShelfManager, not the list just
                        // observed, and an empty set starts nothing.
                        List shelfItems = ShelfManager.shelfItems;
                        if (!shelfItems.isEmpty()) {
                            // loading is raised before the task is queued, so another caller
                            // testing it in the meantime does not queue a second check.
                            downloadManager.loading = true;
                            downloadManager.checkExecutor.execute(new ChapterCheckTask(shelfItems,
                                    new DownloadCheckCallback(downloadManager)));
                        }
                    }
                }
                return;
            }
            default: {
                ShelfFragment f = fragment;
                SyncStatus status = (SyncStatus) value;
                if (status instanceof LoadingState) {
                    ShelfContentView contentView = f.contentView;
                    if (contentView != null) {
                        SmartRefreshLayout refreshLayout = contentView.getRefreshLayout();
                        if (refreshLayout != null) {
                            // autoRefresh makes the layout show its refreshing state without a
                            // user pull.
                            refreshLayout.autoRefresh();
                        }
                    }
                } else if (status instanceof SuccessState) {
                    ShelfContentView contentView = f.contentView;
                    if (contentView != null) {
                        SmartRefreshLayout refreshLayout = contentView.getRefreshLayout();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(true);
                        }
                    }
                } else {
                    ShelfContentView contentView = f.contentView;
                    if (contentView != null) {
                        SmartRefreshLayout refreshLayout = contentView.getRefreshLayout();
                        if (refreshLayout != null) {
                            RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
                            // Only an ErrorState can mark the header as a network error; any other
                            // status that is neither loading nor success sets the flag to false.
                            if (refreshHeader != null && refreshHeader instanceof SwipeRefreshHeader) {
                                ((SwipeRefreshHeader) refreshHeader)
                                        .setNetworkError(status instanceof ErrorState ? ((ErrorState) status).isNetworkError : false);
                            }
                        }
                    }
                    // The header flag is set before finishRefresh(false), so it is already in
                    // place when the failed refresh finishes.
                    ShelfContentView contentView1 = f.contentView;
                    if (contentView1 != null) {
                        SmartRefreshLayout refreshLayout = contentView1.getRefreshLayout();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(false);
                        }
                    }
                }
                return;
            }
        }
    }
}

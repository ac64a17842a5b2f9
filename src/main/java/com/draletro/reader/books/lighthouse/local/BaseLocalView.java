package com.draletro.reader.books.lighthouse.local;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draletro.reader.books.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.executor.ExecutorHolder;
import app.local.AddToShelfTask;
import app.local.LocalBookAdapter;
import app.local.LocalBookItem;
import app.local.SearchViewCallback;
import app.repository.ShelfManager;

/**
 * One page of the local books screen: a list of files with multi-select and import to the shelf.
 * The folder browser and the storage scan name the same parts differently; both sets are here.
 * Messages from the import (1002 done, 1007 failed) and the scan reach handleMessage on the main
 * thread through handler.
 */
public abstract class BaseLocalView extends FrameLayout implements SearchViewCallback {
    public Context context;
    public String pageId;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    /** Rows of the folder browser. */
    public List<LocalBookItem> bookItems;
    /** Rows of the storage scan; scannedItems is the same list. */
    public final List<LocalBookItem> fileItems = new ArrayList<>();
    public final List<LocalBookItem> scannedItems = fileItems;
    /** The checked rows; selectedBooks is the same list. */
    public final List<LocalBookItem> selectedItems = new ArrayList<>();
    public final List<LocalBookItem> selectedBooks = selectedItems;
    /** Paths imported from this page; excludedPaths is the same list. Such rows show as added. */
    public final List<String> addedPaths = new ArrayList<>();
    public final List<String> excludedPaths = addedPaths;
    /** The rows being imported, the count of them not added yet, and the stop flag of the import. */
    public List<LocalBookItem> books = new ArrayList<>();
    public int remainingCount;
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /** Rows that can be checked (type 0). */
    public int selectableCount;
    public boolean allSelected;
    public LocalBookAdapter adapter;

    // The folder browser's views.
    public View rootView;
    public View bottomView;
    public TextView selectAllText;
    public TextView importText;
    public ImageView progressImage;
    public ListView listView;
    public View emptyView;
    // The storage scan's views.
    public View rootLayout;
    public View bottomBar;
    public TextView selectAllButton;
    public TextView importButton;
    public ImageView progressIndicator;
    public ListView fileList;
    public ViewStub emptyStub;
    /** Covers the page while an import runs. */
    public View blockView;

    public BaseLocalView(Context context, String pageId) {
        super(context);
        this.pageId = pageId;
        initView();
    }

    public BaseLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseLocalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        context = getContext();
    }

    /** The browser's list and bottom bar stay hidden while its folder shortcuts show. */
    public void initCommonViews() {
        listView.setVisibility(GONE);
        bottomView.setVisibility(INVISIBLE);
    }

    /** A new scan starts with no rows. */
    public void initFileList() {
        fileItems.clear();
        selectableCount = 0;
    }

    public String formatSize(long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    public String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    public String getImportLabel(int count) {
        return context.getString(R.string.put_on_bookshelf_count, count);
    }

    public String getSelectedText(int count) {
        return getImportLabel(count);
    }

    /** Imports the checked rows on the shared executor; mode names the page for analytics. */
    public void startImport(String mode) {
        books = new ArrayList<>(selectedItems);
        remainingCount = books.size();
        View progress = findViewById(R.id.im_add_progressbar);
        progress.setVisibility(VISIBLE);
        progress.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
        ExecutorHolder.executor.execute(new AddToShelfTask(this, books.size(), mode));
    }

    /** After an import: the rows it added (addedPaths) show as added, and the progress goes. */
    public void hideLoading() {
        for (LocalBookItem item : books) {
            if (item.type != 3 && addedPaths.contains(item.path)) {
                item.type = 3;
                selectableCount--;
            }
        }
        books = new ArrayList<>();
        hideLoadingView();
    }

    /** Stops and hides the scan and import progress images. */
    public void hideLoadingView() {
        int[] ids = {R.id.im_progressbar, R.id.im_add_progressbar};
        for (int id : ids) {
            View progress = findViewById(id);
            if (progress != null) {
                progress.clearAnimation();
                progress.setVisibility(GONE);
            }
        }
    }

    public void onSearchDone() {
        blockView.setVisibility(GONE);
        hideLoading();
    }

    /** After a failed import: what was added shows as added, the rest stays checked. */
    public void reloadBooks() {
        blockView.setVisibility(GONE);
        hideLoading();
        refresh();
    }

    public void onSearchStopped() {
        reloadBooks();
    }

    /** Marks the rows whose books reached the shelf from elsewhere (the other page) as added. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        for (LocalBookItem item : adapter.books) {
            if (item.type != 3 && ShelfManager.INSTANCE.isBookPathAdded(item.path)) {
                if (item.type == 0 || item.type == 1) {
                    selectableCount--;
                }
                item.type = 3;
                selectedItems.remove(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelled.set(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        cancelled.set(false);
    }
}

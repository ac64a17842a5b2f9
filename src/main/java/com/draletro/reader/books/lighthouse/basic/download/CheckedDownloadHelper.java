/*
 * Extends the default download helper with pre-download checks, a saved book record and a shared
 * queue. checkDownloadConditions tests free space, connectivity, shelf capacity and Wi-Fi, asking
 * the user about cellular use, and reports to an observer. requestDownload runs a
 * BookCheckRunnable on the shared executor and, if it passes, saves a Book built from the public
 * fields before handing on. interceptDownload returns true and starts the DownloadQueueManager
 * singleton's next pending item, so StartDownloadCallback does not enqueue the task it built. The
 * public fields must be set before requestDownload, since the Book copies them when the check
 * succeeds.
 */
package com.draletro.reader.books.lighthouse.basic.download;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.google.android.gms.internal.ads.BookDownloadProgress;
import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonDialog;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;

import java.io.File;
import java.util.concurrent.Executor;

import callbacks.CancelHandler;
import com.draletro.reader.books.lighthouse.basic.download.ResultObserver;
import check.BookCheckRunnable;
import com.liulishuo.okdownload.DownloadTask;
import app.book.Book;
import app.executor.ExecutorHolder;
import app.preferences.UserPreferences;
import repository.SaveBookTask;
import app.repository.ShelfManager;
import app.signals.SharedState;
import com.draletro.reader.books.lighthouse.search.KeywordSaveTask;

public class CheckedDownloadHelper extends BaseDownloadHelper {
    public String bookId;
    /**
     * Expected size in bytes; it sets the free-space threshold in checkDownloadConditions and is
     * passed into the saved Book.
     */
    public long fileSize;
    public BookDownloadProgress progressListener;
    /**
     * Starts as UNKNOWN, so a Book built before a source is assigned still gets an enum value.
     */
    public BookFileSource fileSource = BookFileSource.UNKNOWN;
    public String downloadUrl;
    public String chapterId;
    public String sourceId;
    public String author;
    public String bookName;
    public String coverUrl;
    public String category;
    public String description;

    /**
     * Taken from the process-wide singleton, so every helper shares one pending list.
     */
    public final DownloadQueueManager queueManager = DownloadQueueManager.getInstance();
    /**
     * Cancelled in onTaskReady when set; a null handler is skipped.
     */
    public CancelHandler cancelHandler;
    public String memo;
    // Set by the web download flow (BookDownloadObserver).
    public KeywordSaveTask keywordTask;
    public String fileName;
    public BookDownloadProgress listener;
    public String blockId;
    public String blockTitle;
    public String lastUrl;
    public String psid;
    public String lastRemark;
    public String lastSource;

    /**
     * The emitter gets false directly when the check fails; on success it is handed to
     * BookSavedCallback together with the saved Book, so the final result comes from that
     * callback.
     */
    @Override
    public void requestDownload(Activity activity, String url, String fileName, ResultObserver emitter) {
        // once the check passes, the book entry is saved before the download goes on
        ResultObserver checkObserver = new ResultObserver() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    // Removes every .epub and .pdf occurrence to get a fallback title: 'tale.epub'
                    // becomes 'tale'.
                    String name = fileName.replaceAll("\\.epub", "").replaceAll("\\.pdf", "");
                    // Uses this class's getBookFile, so the stored path is named after bookId, not
                    // after fileName.
                    String absolutePath = getBookFile(fileName).getAbsolutePath();
                    Book book = new Book(bookId, bookId, bookId, absolutePath, bookName, url, fileSize,
                            fileSource, author, downloadUrl, sourceId, bookName, coverUrl, category, description,
                            null, null, null, 0L, 0L, 0.0F, SharedState.getDefault().getUserId(), 0L,
                            System.currentTimeMillis());
                    book.chapterId = chapterId;
                    book.memo = memo;
                    // The stripped file name is used only when the Book's name is null or empty.
                    if (TextUtils.isEmpty(book.bookName)) {
                        book.setBookName(name);
                    }
                    new SaveBookTask(book).execute(
                            new BookSavedCallback(CheckedDownloadHelper.this, book, activity, emitter));
                } else {
                    emitter.onResult(false);
                }
            }
        };
        // The check is handed to the shared executor rather than run inline, so requestDownload
        // returns before any result arrives.
        Executor executor = ExecutorHolder.executor;
        executor.execute(new BookCheckRunnable(this, fileName, checkObserver));
    }

    @Override
    public File getBookFile(String fileName) {
        // The extension comes from fileName but the base name is bookId: bookId 'b42' with
        // 'x.epub' gives 'b42.epub', and an unrecognized type gives no extension.
        String type = "";
        if (BookFileUtils.isEpub(fileName)) {
            type = ".epub";
        } else if (BookFileUtils.isPdf(fileName)) {
            type = ".pdf";
        }
        Application app = LightHouseApp.instance;
        String bookBasePath = null;
        File externalFilesDir = app.getExternalFilesDir(null);
        String externalPath;
        // External storage counts as unusable when the directory is null, or is missing and cannot
        // be created.
        if (externalFilesDir == null || !externalFilesDir.exists() && !externalFilesDir.mkdirs()) {
            externalPath = null;
        } else {
            externalPath = externalFilesDir.getAbsolutePath();
        }
        if (externalPath != null) {
            String theBookFilePath =
                    externalPath + File.separator + "books";
            File storageDir = new File(theBookFilePath);
            // A books subdirectory under the external files directory is created on demand.
            if (storageDir.exists() || storageDir.mkdirs()) {
                bookBasePath = storageDir.getAbsolutePath();
            }
        }
        // If either directory step fails, bookBasePath stays null and File treats the name as a
        // bare relative path.
        return new File(bookBasePath, bookId + type);
    }

    /**
     * Starts the queue's next pending item instead of the given task and returns true, so the
     * caller skips its own enqueue.
     */
    @Override
    public boolean interceptDownload(DownloadTask ndTask, BookDownloadProgress progressListener) {
        queueManager.startNext();
        return true;
    }

    /**
     * Runs the checks in order and stops at the first failure with an OK-only dialog, in which
     * case the observer gets no result. The observer hears back only when every check passes or
     * the user answers the cellular prompt.
     */
    public void checkDownloadConditions(Activity activity, final String name, String toDownloadPathName, ResultObserver observer) {
        long fileSize = this.fileSize;
        // Free space is measured on the primary external storage root.
        String path = Environment.getExternalStorageDirectory().getPath();
        long availableSize;
        try {
            StatFs fs = new StatFs(path);
            long blockSize = fs.getBlockSizeLong();
            availableSize = fs.getAvailableBlocksLong() * blockSize;
        } catch (Exception e1) {
            e1.toString();
            availableSize = 0L;
        }
        // More than twice the file size must be free: a 40 MB book needs over 80 MB available.
        if (availableSize <= fileSize * 2) {
            DialogUtilKt.createDialogWithNegative(activity,
                    R.string.dialog_title_not_enough_space,
                    R.string.dialog_desc_not_enough_space,
                    new ButtonAction(activity.getString(R.string.OK)), null).show();
            return;
        }

        if (!NetworkUtil.isAnyNetworkConnected(LightHouseApp.instance)) {
            DialogUtilKt.createDialogWithNegative(activity,
                    R.string.dialog_title_no_net,
                    R.string.dialog_desc_no_net,
                    new ButtonAction(activity.getString(R.string.OK)), null).show();
            return;
        }

        if (ShelfManager.INSTANCE.isShelfFull()) {
            DialogUtilKt.createDialogWithNegative(activity,
                    R.string.dialog_title_shelf_limit,
                    R.string.dialog_desc_shelf_limit,
                    new ButtonAction(activity.getString(R.string.OK)), null).show();
            return;
        }

        // When the user has already allowed cellular downloads, the Wi-Fi test and its prompt are
        // skipped.
        UserPreferences prefs = UserPreferences.INSTANCE;
        // ConfirmDialogAction writes the same preference.
        if (!prefs.isCellularDownload()) {
            // check wifi network
            Context context = LightHouseApp.instance;
            boolean isWifi = false;
            try {
                // An exception while querying connectivity leaves isWifi false, which leads to the
                // prompt below.
                if (NetworkUtil.isAnyNetworkConnected(context)) {
                    ConnectivityManager cm =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                    // Only an available active network of type Wi-Fi counts; a missing active
                    // network counts as not Wi-Fi.
                    isWifi = activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (!isWifi) {
                ButtonDialog promptMobileNetworkDownload = DialogUtilKt.createSimpleDialog(activity,
                        R.string.dialog_title_no_wifi,
                        R.string.dialog_desc_no_wifi);
                // dialog_custom must be empty before the checkbox row is added; an existing child
                // throws instead of stacking views.
                if (((RelativeLayout) promptMobileNetworkDownload.findViewById(R.id.dialog_custom)).getChildCount() > 0) {
                    throw new RuntimeException("only can one child in dialog_custom viewGroup");
                }
                ((RelativeLayout) promptMobileNetworkDownload.findViewById(R.id.dialog_custom)).setVisibility(View.VISIBLE);
                // Inflated with the container as parent for its layout params but not attached,
                // because addView attaches it on the next line.
                View customView = LayoutInflater.from(promptMobileNetworkDownload.getContext())
                        .inflate(R.layout.dialog_custom_checkbox_with_text,
                                (RelativeLayout) promptMobileNetworkDownload.findViewById(R.id.dialog_custom), false);
                ((RelativeLayout) promptMobileNetworkDownload.findViewById(R.id.dialog_custom)).addView(customView);
                CheckBox cb = (CheckBox) customView.findViewById(R.id.dialog_custom_checkbox_with_text_cb);
                // A click anywhere on the row toggles the box, whose state ConfirmDialogAction
                // reads.
                customView.setOnClickListener(new CheckBoxToggleListener(cb));
                // NO reports false through CancelDialogAction; YES reports true through
                // ConfirmDialogAction, which also stores the cellular preference when the box is
                // ticked.
                promptMobileNetworkDownload.setLeftButton(new ButtonAction(
                        activity.getString(R.string.NO),
                        new CancelDialogAction(observer)));
                promptMobileNetworkDownload.setRightButton(new ButtonAction(
                        activity.getString(R.string.YES),
                        new ConfirmDialogAction(cb, observer)));
                promptMobileNetworkDownload.show();
                return;
            }
        }

        // Reached when cellular downloads are allowed or the device is on Wi-Fi.
        observer.onResult(true);
    }

    /**
     * Runs once a task has been built for this helper and cancels the stored handler; with no
     * handler nothing happens.
     */
    @Override
    public void onTaskReady(DownloadTask task) {
        CancelHandler cancelHandler = this.cancelHandler;
        if (cancelHandler != null) {
            cancelHandler.cancel();
        }
    }
}

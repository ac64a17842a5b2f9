/*
 * Packs a target object, an argument and a type code into one Runnable, so a single class carries
 * many small jobs. Each public constructor fixes the code from its parameter types, and run()
 * switches on it to cast both fields back and act. The jobs are: finishing a scheduler job,
 * repairing a book's detail file, saving read history or book records, moving shelf and bookmark
 * rows to a new advertising ID, notifying download listeners, opening a document, starting the
 * first-open fetch, opening a web page, collecting scanned local files, and delivering chapter
 * load results. Most branches swallow their own failures, but not all do.
 */
package app.scheduler;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.datasource.BookLocalDataSource;
import com.draletro.reader.basic.text.ChapterDownloadTask;
import com.draletro.reader.basic.text.SafeShelfBookStateListener;
import com.draletro.reader.basic.text.TextDownloadManager;
import com.draletro.reader.books.DocOpenHandleActivity;
import com.draletro.reader.books.DocOpenHelper;
import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.activity.WebViewActivity;
import com.draletro.reader.books.lighthouse.local.LocalSearchView;
import com.draletro.reader.books.splash.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.ddl.DdlManager;
import app.ddl.FetchDdlTask;
import app.device.AppInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import app.preferences.DeviceIdentity;
import app.readhistory.BookRecord;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ReadHistoryItem;
import app.chapter.dao.BookRecordDaoImpl;
import app.chapter.dao.ReadHistoryDaoImpl;
import app.chapter.dao.ShelfDaoImpl;
import app.chapter.dao.BookmarkDaoImpl;
import app.repository.BookFindTask;
import app.repository.BookRepository;
import app.repository.ShelfManager;
import app.signals.SharedState;
import app.local.LocalBookItem;
import app.reader.chapter.ChapterLoadTask;
import app.reader.chapter.ChapterRefreshTask;
import app.reader.chapter.ChapterResult;
import app.reader.chapter.TxtChapterLoader;
import app.debug.listeners.DataStateObserver;
import androidx.core.util.Pair;

// Runs one of several small tasks, chosen by type.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); it is set only through the constructors, and code 16 or any
     * unlisted code falls to the default branch.
     */
    public final int type;
    /**
     * Holds the per-task input, such as a book ID, URI, GAID or chapter result; its class depends
     * on type.
     */
    public final Object argument;
    /**
     * Holds the object the task acts on, cast in run() according to type.
     */
    public final Object target;

    /**
     * Delivers a loaded chapter for type 15 to the loader held by the refresh task, together with
     * the task's end chapter item and first-load flag; if callbackRef yields null, the result is
     * dropped.
     */
    private void doChapterLoaded(ChapterRefreshTask chapterRefreshTask, ChapterResult chapterResult) {
        Intrinsics.checkNotNullParameter(chapterRefreshTask, "this$0");
        Intrinsics.checkNotNullParameter(chapterResult, "$chapter");
        TxtChapterLoader ref = (TxtChapterLoader) chapterRefreshTask.callbackRef.get();
        if (ref != null) {
            ref.notifyChapterLoaded(chapterRefreshTask.endChapterItem, chapterResult, chapterRefreshTask.isFirstLoad);
        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.target;
                JobParameters jobParameters = (JobParameters) this.argument;
                // Passing false as wantsReschedule tells JobScheduler the job is done and should
                // not run again.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            }
            case 4: {
                BookLocalDataSource dataSource = (BookLocalDataSource) this.target;
                String bookId = (String) this.argument;
                Intrinsics.checkNotNullParameter(dataSource, "this$0");
                Intrinsics.checkNotNullParameter(bookId, "$bookId");
                try {
                    // Acts only when the book has a directory; a null or empty directory skips
                    // everything.
                    String bookDir = dataSource.getBookDirectory(bookId);
                    if (bookDir != null && !bookDir.isEmpty()) {
                        // For bookDir "/data/b" and bookId "42" the path is "/data/b/42.detail".
                        String detailPath = bookDir + File.separator + bookId + ".detail";
                        File detailFile = new File(detailPath);
                        // Rewrites the detail file only when it is missing or zero bytes, using
                        // the cached JSON; a null or empty cache leaves the file as it is.
                        if (!detailFile.exists() || detailFile.length() <= 0) {
                            String rawJson = dataSource.readDetailCache(bookId);
                            if (rawJson != null && !rawJson.isEmpty()) {
                                dataSource.writeDetailFile(bookId, rawJson);
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
                return;
            }
            case 5: {
                BookRepository bookRepository = (BookRepository) this.target;
                ReadHistoryItem readHistoryItem = (ReadHistoryItem) this.argument;
                Objects.requireNonNull(bookRepository);
                try {
                    // syncStatus is set before the insert so the stored row carries it.
                    readHistoryItem.syncStatus = 1;
                    ((ReadHistoryDaoImpl) bookRepository.readHistoryDao).insert(readHistoryItem);
                    String gaid = DeviceIdentity.INSTANCE.getGaid();
                    String userId = SharedState.getDefault().getUserId();
                    // Trims the stored history for this GAID and user after the insert; a failure
                    // in any of the three steps is swallowed.
                    bookRepository.trimReadHistory(gaid, userId);
                } catch (Throwable ignored) {
                }
                return;
            }
            case 6: {
                BookRepository bookRepository = (BookRepository) this.target;
                BookRecord bookRecord = (BookRecord) this.argument;
                BookRecordDaoImpl bookRecordDao = (BookRecordDaoImpl) bookRepository.bookRecordDao;
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
                // the finally block rolls the transaction back; the exception then leaves run(),
                // because this branch has no catch.
                bookRecordDao.database.assertNotSuspendingTransaction();
                bookRecordDao.database.beginTransaction();
                try {
                    bookRecordDao.insertionAdapter.insert(bookRecord);
                    bookRecordDao.database.setTransactionSuccessful();
                } finally {
                    bookRecordDao.database.endTransaction();
                }
                return;
            }
            case 7: {
                String oldGaid = (String) this.target;
                String newGaid = (String) this.argument;
                ShelfManager shelfManager = ShelfManager.INSTANCE;
                Intrinsics.checkNotNullParameter(oldGaid, "$oldGaid");
                Intrinsics.checkNotNullParameter(newGaid, "$newGaid");
                try {
                    String userId = SharedState.getDefault().getUserId();
                    Intrinsics.checkNotNullExpressionValue(userId, "getInstance().userId");
                    // Rewrites rows stored under the old GAID to the new one for this user; the
                    // returned row counts decide which syncs follow.
                    int shelfUpdated = ((ShelfDaoImpl) ShelfManager.shelfDao).updateGaid(oldGaid, newGaid, userId);
                    int bookmarkUpdated = ((BookmarkDaoImpl) ShelfManager.bookmarkDao).updateGaid(oldGaid, newGaid, userId);
                    // With 0 shelf rows and 3 bookmark rows changed, only the bookmark sync runs.
                    if (shelfUpdated > 0) {
                        shelfManager.uploadShelf();
                    }
                    if (bookmarkUpdated > 0) {
                        shelfManager.syncAllBookmarks();
                    }
                    // Fetches the server shelf whatever the counts were, but an exception in any
                    // earlier step skips it.
                    shelfManager.fetchShelfFromServer();
                } catch (Throwable e) {
                }
                return;
            }

            case 8: {
                TextDownloadManager textDownloadManager = (TextDownloadManager) this.target;
                ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) this.argument;
                // Tells each registered listener's callback that the entry was queued; listeners
                // without a callback are skipped.
                Iterator its = textDownloadManager.stateListeners.iterator();
                while (its.hasNext()) {
                    SafeShelfBookStateListener listener = (SafeShelfBookStateListener) its.next();
                    TextDownloadManager.DownloadStateListener safeListener = listener.bookStateCallback;

                    if (safeListener != null) {
                        safeListener.onTaskQueued(readHistoryEntry);
                    }
                }

                return;
            }
            case 9: {
                TextDownloadManager textDownloadManager2 = (TextDownloadManager) this.target;
                ChapterDownloadTask chapterDownloadTask2 = (ChapterDownloadTask) this.argument;

                List tasks = textDownloadManager2.tasks;
                // A task that is not in the list leaves the list unchanged.
                tasks.remove(chapterDownloadTask2);
                return;
            }

            case 10: {
                DocOpenHandleActivity docOpenHandleActivity = (DocOpenHandleActivity) this.target;
                String uri1 = (String) this.argument;
                Objects.requireNonNull(docOpenHandleActivity);
                DocOpenHelper docOpenHelper = DocOpenHelper.getInstance();
                Objects.requireNonNull(docOpenHelper);
                // A null or empty URI resolves at once, with a result of -1 and no book, through
                // dispatchPending; otherwise a BookFindTask looks up the file and a
                // DataStateObserver reports back to the helper.
                if (TextUtils.isEmpty(uri1)) {
                    docOpenHelper.pendingResult = new Pair<>(-1, null);
                    docOpenHelper.dispatchPending();
                } else {
                    ShelfManager shelfManager2 = ShelfManager.INSTANCE;
                    Intrinsics.checkNotNullParameter(uri1, "filePath");
                    BookFindTask bookFindTask = new BookFindTask(uri1);
                    bookFindTask.observeForever(new DataStateObserver(docOpenHelper));
                }
                // Goes to HomeActivity only when the app's foreground value is true; null or false
                // goes to SplashActivity, and the activity finishes in either case.
                Boolean topVisible = LightHouseApp.instance.isForeground.getValue();
                Intent intent = (topVisible != null && topVisible) ? new Intent(docOpenHandleActivity, HomeActivity.class) : new Intent(docOpenHandleActivity, SplashActivity.class);
                docOpenHandleActivity.startActivity(intent);
                docOpenHandleActivity.finish();
                return;
            }
            case 11: {
                DdlManager ddlManager = (DdlManager) this.target;
                Context argument2 = (Context) this.argument;
                Objects.requireNonNull(ddlManager);
                // Uses the stored GAID and asks AdvertisingIdClient only when that is empty; if
                // that lookup fails, the empty string is kept.
                String goodGaid = DeviceIdentity.INSTANCE.getGaid();
                String generatedGaid = goodGaid;
                if (goodGaid.isEmpty()) {
                    try {
                        generatedGaid = AdvertisingIdClient.getAdvertisingIdInfo(LightHouseApp.instance).getId();
                    } catch (Throwable e2) {
                    }

                }
                AdvertisingIdClient.Info advInfo = null;
                try {
                    // A second lookup reads the limit-ad-tracking flag; getAdvertisingIdInfo
                    // blocks and must not run on the main thread, and if it fails, advInfo stays
                    // null and the flag becomes "0".
                    advInfo = AdvertisingIdClient.getAdvertisingIdInfo(LightHouseApp.instance.getApplicationContext());
                } catch (IOException | GooglePlayServicesNotAvailableException e) {
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }

                String limitTrack = (advInfo != null && advInfo.isLimitAdTrackingEnabled()) ? "1" : "0";
                String appVersion = AppInfo.getInstance().versionName;
                String androidVersion = Build.VERSION.RELEASE;
                int PRODUCTION = 1;
                String ref = "";
                String sub2 = "";
                String sub3 = "";
                long nowUnits = ddlManager.currentTimeMicros();
                String nowUnitsString = String.valueOf(nowUnits);
                // Formats the reading as whole units, a dot, then the last six digits: 12345678901
                // becomes "12345.678901". It needs at least six digits, because substring starts
                // at length minus 6.
                String adjustNowString = nowUnits / 1000000L + "." + nowUnitsString.substring(nowUnitsString.length() - 6, nowUnitsString.length());
                long adjustNow = ddlManager.currentTimeMicros();

                ((Activity) argument2).runOnUiThread(new FetchDdlTask(ddlManager, "first_open", "google", "google",
                        generatedGaid, "advertisingid",
                        limitTrack, appVersion, androidVersion,
                        String.valueOf(PRODUCTION), ref, sub2, sub3, adjustNowString));

                return;
            }

            case 12: {
                WebViewActivity activity = (WebViewActivity) this.target;
                String url = (String) this.argument;
                // A URL already in history is ignored; otherwise pageUrl is assigned before
                // initWebView runs, and the URL is added to history afterwards.
                if (activity.history.contains(url)) {
                } else {
                    // the new page on top, built as the first one (bridge, clients, webViews)
                    activity.pageUrl = url;
                    activity.initWebView();
                    activity.history.add(url);
                }
                return;
            }
            case 13: {
                LocalSearchView.FileScanCallback searchCallback = (LocalSearchView.FileScanCallback) this.target;
                List existingFiles = (List) this.argument;
                Objects.requireNonNull(searchCallback);
                // Builds an item for each file; only non-null items join the results, and those
                // with type 0 increase the selectable count.
                for (File file : (List<File>) existingFiles) {
                    LocalSearchView view = searchCallback.view;
                    LocalBookItem item = view.createFileItem(view.scannedItems, file);
                    if (item != null) {
                        searchCallback.view.searchResults.add(item);
                        if (item.type == 0) {
                            searchCallback.view.selectableCount++;
                        }
                    }
                    LocalSearchView outerView = searchCallback.view;
                    outerView.createFileItem(outerView.searchResults, file);
                }
                LocalSearchView view = searchCallback.view;
                // Refreshes the select-all state once, after the whole batch has been added.
                view.updateSelectAllState();
                return;
            }
            case 14: {
                ChapterLoadTask chapterLoadTask = (ChapterLoadTask) this.target;
                ChapterResult chapterResult = (ChapterResult) this.argument;
                Intrinsics.checkNotNullParameter(chapterLoadTask, "this$0");
                Intrinsics.checkNotNullParameter(chapterResult, "$chapter");

                // Type 14 forwards the result with the task's chapter item and notifyOnly flag; a
                // null loader drops it.
                TxtChapterLoader chaptureLoader = (TxtChapterLoader) chapterLoadTask.callbackRef.get();
                if (chaptureLoader != null) {
                    chaptureLoader.notifyChapterLoaded(chapterLoadTask.chapterItem, chapterResult, chapterLoadTask.notifyOnly);
                }

                return;
            }
            case 15:
                doChapterLoaded((ChapterRefreshTask) this.target, (ChapterResult) this.argument);
                return;
            // The default branch covers type 16 and any code not listed above.
            default: {
                ChapterRefreshTask task1 = (ChapterRefreshTask) this.target;
                ChapterEntry chapterItem1 = (ChapterEntry) this.argument;
                Intrinsics.checkNotNullParameter(task1, "this$0");
                TxtChapterLoader ref1 = (TxtChapterLoader) task1.callbackRef.get();
                if (ref1 != null) {
                    ChapterEntry endItem = task1.endChapterItem;
                    boolean isFirst = task1.isFirstLoad;
                    Intrinsics.checkNotNullParameter(endItem, "endChapterItem");
                    Intrinsics.checkNotNullParameter(chapterItem1, "nextChapterItem");
                    // Nothing happens once the loader's cancelled flag is set.
                    if (!ref1.cancelled.get()) {
                        // Builds loading placeholders for the next and end chapters, marks the end
                        // one as last and links it to the next chapter, tells the listener, then
                        // starts the real load of the next chapter with the first-load flag.
                        ChapterResult nextResult = ref1.createLoadingChapter(chapterItem1);

                        ChapterResult endResult = ref1.createLoadingChapter(endItem);
                        endResult.isLast = true;
                        endResult.pageInfo = chapterItem1;
                        endResult.nextResult = nextResult;
                        TxtChapterLoader.Listener listener = ref1.listener;
                        if (listener != null) {
                            listener.onChapterPrepared(endItem, endResult);
                        }

                        ref1.loadChapter(chapterItem1, isFirst);
                    }
                }
                return;
            }
        }
    }

    /**
     * Every public constructor delegates here with a fixed code.
     */
    private DispatchTask(Object obj, Object obj2, int i) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
    }

    /**
     * Each overload's parameter types pick its code, so (DdlManager, Context) gives 11; the
     * Context must be an Activity, because run() casts it to post the fetch task.
     */
    public DispatchTask(DdlManager ddlManager, Context context) {
        this(ddlManager, context, 11);
    }

    public DispatchTask(JobInfoSchedulerService jobInfoSchedulerService, JobParameters jobParameters) {
        this(jobInfoSchedulerService, jobParameters, 0);
    }

    /**
     * Overloads that all take a String are told apart by their first parameter type: a data source
     * gives 4, a DocOpenHandleActivity 10, a WebViewActivity 12.
     */
    public DispatchTask(BookLocalDataSource bookLocalDataSource, String str) {
        this(bookLocalDataSource, str, 4);
    }

    public DispatchTask(TextDownloadManager textDownloadManager, ChapterDownloadTask chapterDownloadTask) {
        this(textDownloadManager, chapterDownloadTask, 9);
    }

    public DispatchTask(TextDownloadManager textDownloadManager, ReadHistoryEntry readHistoryEntry) {
        this(textDownloadManager, readHistoryEntry, 8);
    }

    public DispatchTask(DocOpenHandleActivity docOpenHandleActivity, String str) {
        this(docOpenHandleActivity, str, 10);
    }

    public DispatchTask(WebViewActivity webViewActivity, String str) {
        this(webViewActivity, str, 12);
    }

    public DispatchTask(LocalSearchView.FileScanCallback searchCallback, List list) {
        this(searchCallback, list, 13);
    }

    /**
     * The (String, String) overload is the GAID move, with the old GAID first and the new one
     * second.
     */
    public DispatchTask(String str, String str2) {
        this(str, str2, 7);
    }

    public DispatchTask(ChapterLoadTask chapterLoadTask, ChapterResult chapterResult) {
        this(chapterLoadTask, chapterResult, 14);
    }

    /**
     * The same refresh task gives code 16 with a ChapterEntry and code 15 with a ChapterResult.
     */
    public DispatchTask(ChapterRefreshTask chapterRefreshTask, ChapterEntry chapterEntry) {
        this(chapterRefreshTask, chapterEntry, 16);
    }

    public DispatchTask(ChapterRefreshTask chapterRefreshTask, ChapterResult chapterResult) {
        this(chapterRefreshTask, chapterResult, 15);
    }

    public DispatchTask(BookRepository bookRepository, ReadHistoryItem readHistoryItem) {
        this(bookRepository, readHistoryItem, 5);
    }

    public DispatchTask(BookRepository bookRepository, BookRecord bookRecord) {
        this(bookRepository, bookRecord, 6);
    }
}

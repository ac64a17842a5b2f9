/*
 * Bundles twenty small actions behind one Runnable. Each constructor stores its argument in target
 * and fixes an integer kind from 0 to 19, and run() switches on kind, casts target back to that
 * type and performs the matching action. Most actions are short: updating a view, invoking a
 * callback, writing one shared static field, or handing work to a repository, DAO or executor.
 * Kind 11 is the large one: a one-time move of book and cover files out of a legacy directory,
 * with database path rewrites and progress posted to StorageSettings.migrationProgress. Several
 * actions write state shared with the rest of the program, such as LocalBookScanner.localBooks,
 * AppEvents.snackBarEvent and ShelfManager's static LiveData sources.
 */
package app.scheduler;

import android.database.Cursor;
import android.os.Environment;

import androidx.room.util.CursorUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.draletro.reader.basic.datasource.HotSearchRepository;
import com.draletro.reader.basic.offline.reward.RewardOfflineDialog;
import com.draletro.reader.basic.repositories.event.SnackBarEvent;
import com.draletro.reader.basic.widget.CarouselScaleListener;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.explore.ExploreFragment;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.AppDatabase;
import com.draletro.reader.books.lighthouse.basic.database.book.BookListCallable;
import com.draletro.reader.books.lighthouse.local.LocalBrowseView;
import com.draletro.reader.books.lighthouse.search.HotSearchViewModel;
import com.draletro.reader.books.shelf.ShelfContentView;
import com.draletro.reader.read.txt.loader.TXTPageStatus;
import com.draletro.reader.read.txt.viewholder.DetailViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.repository.BookRepository;
import app.repository.DownloadTaskLoaderFactory;
import app.repository.KeyedAsyncLiveData;
import app.repository.LocalBookScanner;
import app.repository.ListAssignTask;
import app.repository.ModuleRefreshObserver;
import app.repository.MultiTypeObserver;
import app.repository.NetworkBoundResource;
import app.repository.ReaderResumeTask;
import app.repository.RecommendBooksObserver;
import app.repository.ShelfManager;
import app.repository.SyncRunnable;
import app.repository.SwitchingObserver;
import app.book.Book;
import app.book.BookItemDaoImpl;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import app.download.DownloadTaskItem;
import app.executor.ExecutorHolder;
import app.filter.NameFilter;
import kotlin.jvm.functions.Function1;
import app.readhistory.ShelfItem;
import app.storage.StorageSettings;
import app.storage.CachePathsKt;
import app.sync.AppEvents;
import app.util2.AppServices;
import app.util2.JsonUtil;
import app.preferences.SyncPreferences;
import app.reader.chapter.ChapterLoadTask;
import app.reader.chapter.ChapterPreloader;
import app.reader.chapter.TxtChapterLoader;
import app.task.DispatchTask;
import app.click.SnackBarEventObserver;
import review.EditReviewFragment;
import search.DownloadTaskDaoImpl;

public final class ActionRunnable implements Runnable {

    /**
     * Selects the branch in run(). Kinds 0 to 18 have their own case, and kind 19, set only by the
     * DetailViewHolder constructor, is handled by default.
     */
    public final int kind;
    /**
     * Holds the constructor argument untyped. run() casts it to the type that matches kind, so the
     * two must stay paired or the cast throws ClassCastException.
     */
    public final Object target;

    /**
     * Every constructor follows one pattern: a fixed kind plus the argument as target. Adding an
     * action means a new constructor with an unused kind and a matching case in run(), because an
     * unmatched kind falls into the DetailViewHolder default.
     */
    public ActionRunnable(AppComponents components) {
        this.kind = 0;
        this.target = components;
    }

    public ActionRunnable(HotSearchRepository repository) {
        this.kind = 1;
        this.target = repository;
    }

    public ActionRunnable(SnackBarEvent event) {
        this.kind = 2;
        this.target = event;
    }

    public ActionRunnable(BottomSheetBehavior behavior) {
        this.kind = 3;
        this.target = behavior;
    }

    public ActionRunnable(BookRepository repository) {
        this.kind = 4;
        this.target = repository;
    }

    public ActionRunnable(NetworkBoundResource resource) {
        this.kind = 5;
        this.target = resource;
    }

    /**
     * Takes a raw List with no element check. Kind 6 later installs this very reference as
     * LocalBookScanner.localBooks, so later changes to the list are seen there.
     */
    public ActionRunnable(List newLocalBooks) {
        this.kind = 6;
        this.target = newLocalBooks;
    }

    public ActionRunnable(Book bookItem) {
        this.kind = 7;
        this.target = bookItem;
    }

    public ActionRunnable(KeyedAsyncLiveData keyedAsyncLiveData) {
        this.kind = 8;
        this.target = keyedAsyncLiveData;
    }

    public ActionRunnable(CarouselScaleListener listener) {
        this.kind = 9;
        this.target = listener;
    }

    public ActionRunnable(ExploreFragment exploreFragment) {
        this.kind = 10;
        this.target = exploreFragment;
    }

    public ActionRunnable(LightHouseApp lightHouseApp) {
        this.kind = 11;
        this.target = lightHouseApp;
    }

    public ActionRunnable(ShelfManager shelfManager) {
        this.kind = 12;
        this.target = shelfManager;
    }

    public ActionRunnable(LocalBrowseView.Checker checker) {
        this.kind = 13;
        this.target = checker;
    }

    public ActionRunnable(HotSearchViewModel viewModel) {
        this.kind = 14;
        this.target = viewModel;
    }

    public ActionRunnable(EditReviewFragment fragment) {
        this.kind = 15;
        this.target = fragment;
    }

    public ActionRunnable(ShelfContentView contentView) {
        this.kind = 16;
        this.target = contentView;
    }

    public ActionRunnable(ChapterPreloader preloader) {
        this.kind = 17;
        this.target = preloader;
    }

    public ActionRunnable(ChapterLoadTask task) {
        this.kind = 18;
        this.target = task;
    }

    public ActionRunnable(DetailViewHolder holder) {
        this.kind = 19;
        this.target = holder;
    }

    @Override
    public final void run() {
        // Each case casts target once into a local. The Intrinsics.checkNotNullParameter calls
        // that follow in many cases throw when target is null, before any work starts.
        switch (this.kind) {
            case 0: {
                AppComponents components = (AppComponents) this.target;
                // Only dataSource is read here. The whole components object, including executor,
                // store and listener, goes into the CallbackAdapter that dataSource.execute
                // receives.
                components.dataSource.execute(new CallbackAdapter(components));
                break;
            }
            case 1: {
                HotSearchRepository repository = (HotSearchRepository) this.target;
                Intrinsics.checkNotNullParameter(repository, "this$0");
                // Any Throwable from reading the hot_search.json asset or from saveHotSearch is
                // swallowed, so this kind finishes silently even when the asset is missing or
                // unreadable.
                try {
                    repository.saveHotSearch(JsonUtil.readAsset("hot_search.json"));
                } catch (Throwable ignored) {
                }
                break;
            }
            case 2: {
                SnackBarEvent event = (SnackBarEvent) this.target;
                AppEvents appEvents = AppEvents.INSTANCE;
                Intrinsics.checkNotNullParameter(event, "$event");
                AppEvents.snackBarEvent.setValue(event);
                break;
            }
            case 3: {
                BottomSheetBehavior behavior = (BottomSheetBehavior) this.target;
                int dialogState = RewardOfflineDialog.STATE_IDLE;
                Intrinsics.checkNotNullParameter(behavior, "$behavior");
                // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens to its full height.
                behavior.setState(3);
                break;
            }
            case 4: {
                ((BookRepository) this.target).pushReadHistory();
                break;
            }
            case 5: {
                NetworkBoundResource resource = (NetworkBoundResource) this.target;
                MediatorLiveData result = resource.result;
                // loadFromDb() is called on every run, so each run adds the LiveData it returns as
                // a source of result, with a SwitchingObserver bound to that same result.
                // requireNonNull makes a null result fail before addSource.
                LiveData loadFromDb = resource.loadFromDb();
                MediatorLiveData observedResult = resource.result;
                Objects.requireNonNull(observedResult);
                result.addSource(loadFromDb, new SwitchingObserver(observedResult));
                break;
            }
            case 6: {
                List newLocalBooks = (List) this.target;
                Intrinsics.checkNotNullParameter(newLocalBooks, "$newLocalBooks");
                // Replaces the static list in one assignment and stores the given reference
                // itself, not a copy.
                LocalBookScanner.localBooks = newLocalBooks;
                break;
            }
            case 7: {
                Book bookItem = (Book) this.target;
                ShelfManager shelfManager = ShelfManager.INSTANCE;
                Intrinsics.checkNotNullParameter(bookItem, "$bookItem");
                // Any Throwable from the update, the cast to BookItemDaoImpl included, is
                // swallowed and not reported.
                try {
                    ((BookItemDaoImpl) ShelfManager.bookItemDao).update(bookItem);
                } catch (Throwable ignored) {
                }
                break;
            }
            case 8: {
                KeyedAsyncLiveData keyedAsyncLiveData = (KeyedAsyncLiveData) this.target;
                int defaultFlag = KeyedAsyncLiveData.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(keyedAsyncLiveData, "this$0");
                // compute() runs on whatever thread runs this runnable. refreshing is cleared only
                // after it returns, so if compute() throws, refreshing stays true and no value is
                // posted. postValue hands the value over to the main thread.
                Object value = keyedAsyncLiveData.compute();
                keyedAsyncLiveData.refreshing.set(false);
                keyedAsyncLiveData.postValue(value);
                break;
            }
            case 9: {
                CarouselScaleListener listener = (CarouselScaleListener) this.target;
                Intrinsics.checkNotNullParameter(listener, "this$0");
                // The callback is read when run() executes and may be null, in which case nothing
                // happens. snapPosition is likewise read now, not when the runnable was built.
                Function1<Integer, Unit> callback = listener.onSnapCallback;
                if (callback != null) {
                    callback.invoke(listener.snapPosition);
                }
                break;
            }
            case 10: {
                ExploreFragment exploreFragment = (ExploreFragment) this.target;
                int initialIndex = ExploreFragment.initialIndex;
                Intrinsics.checkNotNullParameter(exploreFragment, "this$0");
                // Both views are nullable fields and are handled independently. A missing
                // loadingStateView doesn't stop finishRefresh(true), which ends the
                // pull-to-refresh as successful.
                LoadingStateView loadingStateView = exploreFragment.loadingStateView;
                if (loadingStateView != null) {
                    loadingStateView.hide();
                }
                SmartRefreshLayout smartRefreshLayout = exploreFragment.refreshLayout;
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh(true);
                    break;
                }
                break;
            }
            case 11: {
                // Runs the one-time storage migration, then always counts this run in initCount.
                LightHouseApp lightHouseApp = (LightHouseApp) this.target;
                LightHouseApp instance = LightHouseApp.instance;
                Objects.requireNonNull(lightHouseApp);
                StorageSettings storageSettings = StorageSettings.INSTANCE;
                Objects.requireNonNull(storageSettings);
                // The flag is set only at the two setMigrated calls below. If either target directory
                // is empty, or an exception escapes the database work, it stays false and
                // migration is tried again on a later run.
                if (!storageSettings.getMigrated()) {
                    // With a null or empty legacy path the flag is set at once, before the target
                    // directories or the database are looked up.
                    String legacyDir = CachePathsKt.getLegacyDir();
                    if (legacyDir == null || legacyDir.length() == 0) {
                        // nothing to migrate
                        storageSettings.setMigrated(true);
                    } else {
                        String booksDir = CachePathsKt.getBooksDir();
                        String bookCoversDir = CachePathsKt.getBookCoversDir();
                        boolean booksDirMissing = booksDir == null || booksDir.length() == 0;
                        boolean coversDirMissing = bookCoversDir == null || bookCoversDir.length() == 0;
                        // Both target paths are resolved first, so a missing one skips the
                        // database work as well as the copying.
                        if (!booksDirMissing && !coversDirMissing) {
                            AppDatabase.Companion companion = AppDatabase.Companion;
                            LightHouseApp appContext = LightHouseApp.instance;
                            Intrinsics.checkNotNullExpressionValue(appContext, "getInstance()");
                            // This first read of every book only builds the name list for
                            // NameFilter. After copying, the rewrite step reads all books again
                            // with a second getAllBooks.
                            List<Book> allBooks = ((BookItemDaoImpl) companion.getInstance(appContext).bookItemDao()).getAllBooks();
                            boolean migrated = false;
                            // With no books, or no legacy files kept by the filter, migrated stays
                            // false. No database row, file or progress value is touched, yet
                            // setMigrated(true) at the end still runs, so that case is not
                            // retried.
                            if (!allBooks.isEmpty()) {
                                // Each book adds its localPath and, when set, its coverPath, so a
                                // book with a cover adds two entries. No deduplication is done
                                // here.
                                ArrayList fileNames = new ArrayList();
                                Iterator bookIterator = ((ArrayList) allBooks).iterator();
                                while (bookIterator.hasNext()) {
                                    Book book = (Book) bookIterator.next();
                                    fileNames.add(book.localPath);
                                    String coverPath = book.coverPath;
                                    if (coverPath != null) {
                                        fileNames.add(coverPath);
                                    }
                                }
                                NameFilter nameFilter = new NameFilter(fileNames);
                                // The true argument makes FileUtils search subdirectories of
                                // legacyDir too. Which files come back is decided by NameFilter
                                // over the collected names.
                                ArrayList legacyFiles = (ArrayList) FileUtils.listFilesInDirWithFilter(FileUtils.getFileByPath(legacyDir), nameFilter, true);
                                if (!legacyFiles.isEmpty()) {
                                    // Progress runs from 10 to 90 across the files, then 95 after
                                    // the database rewrite and 100 after the legacy directory is
                                    // deleted. Nothing is posted when no files match.
                                    StorageSettings.migrationProgress.postValue(10);
                                    int size = legacyFiles.size();
                                    Iterator fileIterator = legacyFiles.iterator();
                                    int movedCount = 0;
                                    int processedCount = 0;
                                    boolean copyFailed = false;
                                    while (fileIterator.hasNext()) {
                                        File file = (File) fileIterator.next();
                                        Intrinsics.checkNotNullExpressionValue(file, "file");
                                        String name = file.getName();
                                        Intrinsics.checkNotNullExpressionValue(name, "name");
                                        // The extension is the text after the last dot, or empty
                                        // when the name has none. It is lowercased, so "Book.TXT"
                                        // and "book.txt" take the same branch, and a name without
                                        // a dot falls to default.
                                        String extension = StringsKt.substringAfterLast(name, '.', "");
                                        Locale locale = Locale.getDefault();
                                        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                                        String lowerCase = extension.toLowerCase(locale);
                                        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
                                        boolean supported = true;
                                        // epub, pdf and txt go to booksDir, jpg and png to
                                        // bookCoversDir, each keeping its file name; other files
                                        // are left where they are and are not counted.
                                        switch (lowerCase) {
                                            case "epub":
                                            case "pdf":
                                            case "txt": {
                                                StorageSettings settings = StorageSettings.INSTANCE;
                                                File bookFile = new File(booksDir + File.separator + file.getName());
                                                Objects.requireNonNull(settings);
                                                try {
                                                    // An existing file of the same name is deleted
                                                    // first, so it is replaced. A copy failure
                                                    // leaves stored paths and the legacy directory
                                                    // as they are.
                                                    if (bookFile.exists()) {
                                                        bookFile.delete();
                                                    }
                                                    // copyTo's true argument also permits replacing the
                                                    // target, and 8192 is its buffer size in bytes.
                                                    FilesKt.copyTo(file, bookFile, true, 8192);
                                                } catch (Throwable copyError) {
                                                    // Only book copies set copyFailed, and the flag
                                                    // never clears. One failed book copy blocks
                                                    // migration for the whole run, even if every other
                                                    // file copied.
                                                    copyFailed = true;
                                                }
                                                break;
                                            }
                                            case "jpg":
                                            case "png": {
                                                StorageSettings settings = StorageSettings.INSTANCE;
                                                File coverFile = new File(bookCoversDir + File.separator + file.getName());
                                                Objects.requireNonNull(settings);
                                                try {
                                                    if (coverFile.exists()) {
                                                        coverFile.delete();
                                                    }
                                                    FilesKt.copyTo(file, coverFile, true, 8192);
                                                } catch (Throwable ignored) {
                                                }
                                                break;
                                            }
                                            default:
                                                supported = false;
                                                break;
                                        }
                                        // movedCount counts files by extension, not by copy
                                        // success. processedCount counts every file, unsupported
                                        // ones included, to drive progress.
                                        if (supported) {
                                            movedCount++;
                                        }
                                        processedCount++;
                                        // Integer division keeps progress between 10 and 90. With
                                        // 3 files it posts 80/3+10 = 36, 160/3+10 = 63, then
                                        // 240/3+10 = 90.
                                        StorageSettings.migrationProgress.postValue((processedCount * 80) / size + 10);
                                    }
                                    // Only a handled epub, pdf, txt, jpg or png, with no failed
                                    // book copy, sets migrated; otherwise stored paths and the
                                    // legacy directory stay as they are.
                                    if (movedCount > 0 && !copyFailed) {
                                        migrated = true;
                                    }
                                }
                            }
                            if (migrated) {
                                AppDatabase.Companion databaseCompanion = AppDatabase.Companion;
                                LightHouseApp databaseContext = LightHouseApp.instance;
                                Intrinsics.checkNotNullExpressionValue(databaseContext, "getInstance()");
                                AppDatabase database = databaseCompanion.getInstance(databaseContext);
                                BookItemDaoImpl bookItemDaoImpl = (BookItemDaoImpl) database.bookItemDao();
                                List<Book> storedBooks = bookItemDaoImpl.getAllBooks();
                                // The optional digits-and-slash group lets one pattern match both
                                // legacyDir/Book and legacyDir/<n>/Book. For example, a localPath
                                // of legacyDir/12/Book/a.txt becomes booksDir/a.txt, since the
                                // matched prefix is swapped for booksDir and the rest is kept.
                                Regex regex = new Regex(legacyDir + File.separator + "(\\d+/)?Book");
                                // Cover paths use their own pattern ending in BookCover and are
                                // replaced with bookCoversDir. A null coverPath stays null.
                                Regex coverRegex = new Regex(legacyDir + File.separator + "(\\d+/)?BookCover");
                                // Every stored book is rewritten in memory, not only those whose
                                // files were listed. A path that doesn't match the pattern keeps
                                // its value.
                                Iterator storedIterator = ((ArrayList) storedBooks).iterator();
                                while (storedIterator.hasNext()) {
                                    Book storedBook = (Book) storedIterator.next();
                                    String replace = regex.replace(storedBook.localPath, booksDir);
                                    Intrinsics.checkNotNullParameter(replace, "<set-?>");
                                    storedBook.localPath = replace;
                                    String coverPath = storedBook.coverPath;
                                    storedBook.coverPath = coverPath != null ? coverRegex.replace(coverPath, bookCoversDir) : null;
                                }
                                // An empty list skips the write; endTransaction() sits in finally so it runs
                                // even when the update throws.
                                if (!storedBooks.isEmpty()) {
                                    bookItemDaoImpl.database.assertNotSuspendingTransaction();
                                    bookItemDaoImpl.database.beginTransaction();
                                    try {
                                        bookItemDaoImpl.__updateAdapterOfBookItem.handleMultiple(storedBooks);
                                        bookItemDaoImpl.database.setTransactionSuccessful();
                                    } finally {
                                        bookItemDaoImpl.database.endTransaction();
                                    }
                                }
                                DownloadTaskDaoImpl downloadTaskDaoImpl = (DownloadTaskDaoImpl) database.downloadTaskDao();
                                Objects.requireNonNull(downloadTaskDaoImpl);
                                // Download tasks are read with a hand-built cursor query over all
                                // rows. getColumnIndexOrThrow throws IllegalArgumentException when
                                // a column is missing, and the finally block closes the cursor and
                                // releases the statement even then.
                                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DownloadTaskItem", 0);
                                downloadTaskDaoImpl.database.assertNotSuspendingTransaction();
                                Cursor cursor = DBUtil.query(downloadTaskDaoImpl.database, statement, false, null);
                                ArrayList downloadTasks;
                                try {
                                    int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookId");
                                    int savePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "savePath");
                                    int downloadUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
                                    int totalByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalByte");
                                    int speedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "speed");
                                    int downloadStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadStatus");
                                    int offsetByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "offsetByte");
                                    int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
                                    downloadTasks = new ArrayList(cursor.getCount());
                                    while (cursor.moveToNext()) {
                                        downloadTasks.add(new DownloadTaskItem(cursor.getString(bookIdIndex), cursor.getString(savePathIndex), cursor.getString(downloadUrlIndex), cursor.getLong(totalByteIndex), cursor.getString(speedIndex), cursor.getString(downloadStatusIndex), cursor.getLong(offsetByteIndex), cursor.getLong(createTimeIndex)));
                                    }
                                } finally {
                                    cursor.close();
                                    statement.release();
                                }
                                Iterator taskIterator = downloadTasks.iterator();
                                while (taskIterator.hasNext()) {
                                    DownloadTaskItem downloadTaskItem = (DownloadTaskItem) taskIterator.next();
                                    // Only savePath is rewritten, with the same Book pattern used
                                    // for localPath. A task saved under legacyDir/3/Book therefore
                                    // moves under booksDir just as the books do.
                                    String replacedPath = regex.replace(downloadTaskItem.getSavePath(), booksDir);
                                    Intrinsics.checkNotNullParameter(replacedPath, "<set-?>");
                                    downloadTaskItem.setSavePath(replacedPath);
                                }
                                // Like the book rows, the tasks are written in one transaction,
                                // which is skipped when there are none.
                                if (!downloadTasks.isEmpty()) {
                                    downloadTaskDaoImpl.database.assertNotSuspendingTransaction();
                                    downloadTaskDaoImpl.database.beginTransaction();
                                    try {
                                        downloadTaskDaoImpl.updateAdapter.handleMultiple(downloadTasks);
                                        downloadTaskDaoImpl.database.setTransactionSuccessful();
                                    } finally {
                                        downloadTaskDaoImpl.database.endTransaction();
                                    }
                                }
                                // 95 marks both database rewrites as done. It is posted only on
                                // this migrated path.
                                StorageSettings.migrationProgress.postValue(95);
                            }
                            // Deletion comes after both database rewrites. If either rewrite
                            // throws, the exception leaves this block before the legacy files are
                            // removed.
                            if (migrated) {
                                try {
                                    // A failure to delete the legacy directory is swallowed and
                                    // 100 is still posted, so progress completes even if old files
                                    // remain.
                                    FileUtils.delete(legacyDir);
                                } catch (Throwable ignored) {
                                }
                                StorageSettings.migrationProgress.postValue(100);
                            }
                            // Reached whenever both target directories are set, whether or not
                            // anything moved.
                            storageSettings.setMigrated(true);
                        }
                    }
                }
                // This runs even when migration was skipped or was already done. Once initCount
                // reaches 3 or more, isForeground is posted TRUE, and again on every later run of
                // this kind.
                if (lightHouseApp.initCount.addAndGet(1) >= 3) {
                    lightHouseApp.isForeground.postValue(Boolean.TRUE);
                }
                break;
            }
            case 12: {
                ShelfManager shelfManager = (ShelfManager) this.target;
                Objects.requireNonNull(shelfManager);
                Executor executor = ExecutorHolder.executor;
                SyncRunnable shelfSyncTask = SyncRunnable.INSTANCE;
                ((ThreadPoolExecutor) executor).execute(shelfSyncTask);
                MediatorLiveData<List<ShelfItem>> bookListSource = ShelfManager.bookListSource;
                LiveData observeShelf = shelfManager.observeShelf();
                // The shelf LiveData is kept in liveSources as well as being added to
                // bookListSource, where MultiTypeObserver.SHELF_CHANGED handles its values.
                ShelfManager.liveSources.add(observeShelf);
                bookListSource.addSource(observeShelf, MultiTypeObserver.SHELF_CHANGED);
                BookItemDaoImpl bookItemDaoImpl = (BookItemDaoImpl) ShelfManager.bookItemDao;
                Objects.requireNonNull(bookItemDaoImpl);
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM BookItem", 0);
                // The invalidation tracker re-runs BookListCallable over SELECT * FROM BookItem
                // each time the BookItem table changes. switchMap passes that result through
                // DownloadTaskLoaderFactory, and map applies ListAssignTask bound to this
                // shelfManager before the result feeds bookListSource. The false argument means
                // the query is not run inside a transaction.
                LiveData shelfBooks = Transformations.map(Transformations.switchMap(bookItemDaoImpl.database.getInvalidationTracker().createLiveData(new String[]{"BookItem"}, false, new BookListCallable(bookItemDaoImpl, statement)), new DownloadTaskLoaderFactory<>()), new ListAssignTask<>(shelfManager));
                bookListSource.addSource(shelfBooks, ModuleRefreshObserver.INSTANCE);
                // Both observers are registered with observeForever, so they stay attached with no
                // lifecycle until removeObserver is called.
                ShelfManager.bookList.observeForever(SnackBarEventObserver.listObserver);
                ShelfManager.recommendBooksCache.observeForever(RecommendBooksObserver.INSTANCE);
                shelfManager.refreshRecommendBooks(true);
                SyncPreferences syncPreferences = SyncPreferences.INSTANCE;
                Objects.requireNonNull(syncPreferences);
                // The two sync flags are checked separately, so neither, one or both follow-up
                // tasks are queued on the same pool after the recommendation refresh has been
                // started.
                if (!syncPreferences.getShelvesSynced()) {
                    ((ThreadPoolExecutor) executor).execute(ReaderResumeTask.INSTANCE);
                }
                if (!syncPreferences.getReadHistorySynced()) {
                    BookRepository bookRepository = BookRepository.getInstance();
                    Objects.requireNonNull(bookRepository);
                    ((ThreadPoolExecutor) executor).execute(new DispatchTask(bookRepository));
                    break;
                }
                break;
            }
            case 13: {
                // Works on the enclosing LocalBrowseView through the checker's outer reference.
                LocalBrowseView localBrowseView = ((LocalBrowseView.Checker) this.target).outer;
                // A non-null currentPath rebuilds currentDir from it. Otherwise the previous
                // currentDir is kept, and it may still be null when loadDirectory receives it.
                if (localBrowseView.currentPath != null) {
                    localBrowseView.currentDir = new File(localBrowseView.currentPath);
                }
                // "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted storage,
                // the empty view becomes visible (0), the list becomes invisible (4) but still
                // takes its space, and the bottom bar is hidden.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    File currentDir = localBrowseView.currentDir;
                    if (currentDir != null) {
                        currentDir.exists();
                    }
                    localBrowseView.loadDirectory(localBrowseView.currentDir, true);
                } else {
                    localBrowseView.emptyView.setVisibility(0);
                    localBrowseView.listView.setVisibility(4);
                    localBrowseView.hideBottomBar();
                }
                int selectedCount = localBrowseView.selectedBooks.size();
                // The import text is drawn at half opacity with no selection. For example, 0
                // selected books gives 0.5 and 2 give 1.0; only alpha changes here.
                localBrowseView.importText.setAlpha(selectedCount > 0 ? 1.0f : 0.5f);
                break;
            }
            case 14: {
                HotSearchViewModel viewModel = (HotSearchViewModel) this.target;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.rotateHotSearch();
                break;
            }
            case 15: {
                EditReviewFragment editReviewFragment = (EditReviewFragment) this.target;
                // Focus is taken first so that showSoftInput has a focused field to attach the
                // keyboard to.
                editReviewFragment.reviewInput.requestFocusFromTouch();
                KeyboardUtils.showSoftInput(editReviewFragment.reviewInput);
                break;
            }
            case 16: {
                ShelfContentView shelfContentView = (ShelfContentView) this.target;
                int defaultState = ShelfContentView.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(shelfContentView, "this$0");
                // 0 is View.VISIBLE. This kind only shows the view and never hides it.
                shelfContentView.localBooksFoundView.setVisibility(0);
                break;
            }
            case 17: {
                ChapterPreloader chapterPreloader = (ChapterPreloader) this.target;
                int mode = ChapterPreloader.MODE_NONE;
                Intrinsics.checkNotNullParameter(chapterPreloader, "this$0");
                // The loader is read from listenerRef at run time. When it is null nothing is
                // reported; otherwise it receives false with TXTPageStatus.OTHER_ERROR.
                TxtChapterLoader txtChapterLoader = chapterPreloader.listenerRef.get();
                if (txtChapterLoader != null) {
                    txtChapterLoader.notifyStatus(false, TXTPageStatus.OTHER_ERROR);
                    break;
                }
                break;
            }
            case 18: {
                ChapterLoadTask chapterLoadTask = (ChapterLoadTask) this.target;
                int initialState = ChapterLoadTask.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(chapterLoadTask, "this$0");
                // Same pattern as kind 17: the loader is fetched from callbackRef now and, if
                // present, receives the task's chapterItem; otherwise the result is dropped.
                TxtChapterLoader chapterLoader = chapterLoadTask.callbackRef.get();
                if (chapterLoader != null) {
                    chapterLoader.notifyChapterPrepared(chapterLoadTask.chapterItem);
                    break;
                }
                break;
            }
            default: {
                DetailViewHolder detailViewHolder = (DetailViewHolder) this.target;
                int defaultType = DetailViewHolder.defaultType;
                Intrinsics.checkNotNullParameter(detailViewHolder, "this$0");
                // getLineCount() reads the laid-out text, so the answer is right only after the
                // synopsis view has been laid out; before that, TextView reports 0 and the
                // collapsed branch is taken. Five or more lines show the expand icon and
                // background (0 = VISIBLE) and report true. Four or fewer hide them as GONE (8)
                // and report false.
                if (detailViewHolder.synopsisView.getLineCount() > 4) {
                    detailViewHolder.eventListener.onSynopsisExpandChanged(true);
                    detailViewHolder.expandIconView.setVisibility(0);
                    detailViewHolder.expandBgView.setVisibility(0);
                    break;
                } else {
                    detailViewHolder.eventListener.onSynopsisExpandChanged(false);
                    detailViewHolder.expandIconView.setVisibility(8);
                    detailViewHolder.expandBgView.setVisibility(8);
                    break;
                }
            }
        }
    }
}

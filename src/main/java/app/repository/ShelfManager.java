/*
 * Keeps the reading shelf, file books and text bookmarks in step between the local Room tables,
 * in-memory snapshots and the sync backend. Local writes set each row's version (sync_status): 1
 * means waiting for upload and 2 means waiting for deletion on the server. uploadShelf and
 * uploadBookmarks clear a row to 0, or delete it, only for ids the server echoes back.
 * fetchShelfFromServer and fetchBookmarks pull server state in, keep local-only fields, and drop
 * stale rows. Each sync method is fenced by its own AtomicBoolean so overlapping calls return
 * early. observeShelf feeds the static shelfItems snapshot that lookups and capacity checks read.
 */
package app.repository;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.lifecycle.LiveData;

import api.SyncApi;
import app.api.UserApi;
import app.book.Book;
import app.book.BookItemDao;
import app.book.BookItemDaoImpl;
import app.book.UserReviewDao;
import app.book.UserReviewDaoImpl;
import app.bookcache.BookDatabaseManager;
import app.chapter.dao.BookListQuery;
import app.chapter.dao.BookSingleQuery;
import app.chapter.dao.BookmarkDao;
import app.chapter.dao.BookmarkDaoImpl;
import app.chapter.dao.ShelfDao;
import app.chapter.dao.ShelfDaoImpl;
import app.core.ConditionUtil;
import app.task.DispatchTask;
import app.download.DownloadTaskItem;
import search.DownloadTaskDao;
import search.DownloadTaskDaoImpl;
import app.error.ErrorUtils;
import app.executor.ExecutorHolder;
import app.net.ApiClient;
import app.preferences.DeviceIdentity;
import app.preferences.SyncPreferences;
import app.preferences.UserPreferences;
import app.readhistory.Bookmark2;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;
import app.refs.AthenaCore;
import app.scheduler.ActionRunnable;
import app.signals.SharedState;
import app.storage.CachePathsKt;
import app.sync.RecommendSyncTask;
import app.util2.AppServices;
import app.util2.JsonUtil;
import analytics.AnalyticsEvent;
import analytics.AppsFlyerEvent;

import com.blankj.utilcode.util.NetworkUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.basic.database.BookDatabase;
import com.draletro.reader.basic.datasource.BookLocalDataSource;
import com.draletro.reader.basic.datasource.ShelfRecommendCopier;
import com.draletro.reader.basic.model.BookDetailWithChapterModel;
import com.draletro.reader.basic.model.BookSyncResponseBody;
import com.draletro.reader.basic.model.BookmarkSyncRequestBody;
import com.draletro.reader.basic.model.BookmarkSyncResponseBody;
import com.draletro.reader.basic.model.ShelvesSyncRequestBody;
import com.draletro.reader.basic.text.ChapterDownloadTask;
import com.draletro.reader.basic.text.TextDownloadManager;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.AppDatabase;
import com.draletro.reader.books.lighthouse.basic.database.book.BookLookupCallable;
import com.draletro.reader.books.lighthouse.basic.download.DownloadQueueManager;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.EmptyList;
import kotlin.text.Regex;
import kotlin.collections.CollectionsKt;

/**
 * All state is static; INSTANCE only gives callers a receiver for the instance methods, which read
 * and write the shared statics.
 */
public final class ShelfManager {

    /**
     * Snapshot of file-based books that findLocalBook, findLocalBookByPath, postAllBooks and
     * hasShelfRoom read. It may be null, and each reader then treats it as empty.
     */
    public static List<Book> localBooks;
    public static boolean rebuildPending;
    public static final ShelfManager INSTANCE = new ShelfManager();

    public static ShelfManager getInstance() {
        return INSTANCE;
    }

    /** When a reader closes: the shelf progress and bookmarks it changed are uploaded in the background. */
    public static void release() {
        // Both calls run in one executor task, so the shelf upload returns before bookmark sync
        // starts. Their status results are dropped.
        ExecutorHolder.executor.execute(() -> {
            INSTANCE.uploadShelf();
            INSTANCE.syncAllBookmarks();
        });
    }

    public static final ShelfRecommendCopier dataSource = new ShelfRecommendCopier();
    public static final ShelfDao shelfDao;
    public static final BookmarkDao bookmarkDao;
    public static final app.book.BookmarkDao bookFileIndexDao;
    public static final BookItemDao bookItemDao;
    public static final DownloadTaskDao downloadTaskDao;
    public static final UserReviewDao bookFileDao;
    public static final UserApi syncApi;
    public static final SyncApi bookApi;
    /**
     * Last list passed through observeShelf's final map step. findShelfItem, postAllBooks and
     * hasShelfRoom read it, so it reflects the database only while that LiveData is observed.
     */
    public static List<? extends ReadHistoryEntry> shelfItems;
    public static AtomicBoolean initFlag;
    public static final ArrayList<LiveData<?>> liveSources;
    /**
     * bookList is this same mediator typed as plain LiveData, so outside code reads it but cannot
     * post to it. postAllBooks sets its merged value and isShelfFull counts it.
     */
    public static final androidx.lifecycle.MediatorLiveData<List<ShelfItem>> bookListSource;
    public static final LiveData<List<ShelfItem>> bookList;
    /**
     * Recommended books read from the local JSON cache file; refreshRecommendBooks reloads it.
     */
    public static final RefreshableLiveData<RecommendBooksModel> recommendBooksCache;
    /** Set once the backend has answered a recommendation request. */
    public static boolean recommendLoaded;
    public static final androidx.lifecycle.MutableLiveData<SyncStatus> syncStatus;
    /**
     * One lock with two conditions: fetchShelfFromServer hands fetchCondition to
     * ConditionUtil.signalAll when it ends, and uploadShelf hands it uploadCondition.
     */
    public static final ReentrantLock shelfLock;
    public static final Condition uploadCondition;
    public static final Condition fetchCondition;
    /**
     * Each flag that the code uses is set with compareAndSet(false, true) on entry and reset in a
     * finally block. A call made while another one holds the flag returns LoadingState or returns
     * at once instead of running a second time.
     */
    public static final AtomicBoolean initRunning;
    public static final AtomicBoolean uploadRunning;
    public static final AtomicBoolean fetchRunning;
    public static final AtomicBoolean rebuildRunning;
    public static final AtomicBoolean bookmarkSyncRunning;
    public static final AtomicBoolean detailFetchRunning;

    static {
        // The database comes from the application instance, so this class must not be loaded
        // before that instance is set.
        AppDatabase db = AppDatabase.Companion.getInstance(LightHouseApp.instance);
        shelfDao = db.shelfDao();
        bookmarkDao = db.txtBookmarkDao();
        bookFileIndexDao = db.bookmarkDao();
        bookItemDao = db.bookItemDao();
        downloadTaskDao = db.downloadTaskDao();
        bookFileDao = db.userReviewDao();
        // Double-checked creation under the UserApi.class lock: the inner check stops two racing
        // threads from each building a Retrofit service.
        if (AppServices.userService == null) {
            synchronized (UserApi.class) {
                if (AppServices.userService == null) {
                    AppServices.userService = ApiClient.getInstance().getRetrofitGateWay().create(UserApi.class);
                }
            }
        }
        syncApi = AppServices.userService;
        bookApi = AppServices.getShelfService();
        // Starts as an empty list rather than null, so shelf lookups work before observeShelf
        // first emits.
        shelfItems = EmptyList.INSTANCE;
        initFlag = new AtomicBoolean(false);
        liveSources = new ArrayList<>();
        bookListSource = new androidx.lifecycle.MediatorLiveData<>();
        bookList = bookListSource;
        // compute yields null when the recommendation preference is off, when the cache file is
        // missing, or when reading or Gson parsing throws, since every throw is swallowed.
        recommendBooksCache = new RefreshableLiveData() {
            @Override
            public Object compute() {
                RecommendBooksModel model = null;
                if (UserPreferences.INSTANCE.getShowShelfRecommend()) {
                    try {
                        String jsonCache = com.blankj.utilcode.util.FileIOUtils.readFile2String(CachePathsKt.getCacheFile("shelf_recommend.json"));
                        model = JsonUtil.getGson().fromJson(jsonCache, RecommendBooksModel.class);
                    } catch (Throwable e) {
                    }
                }
                return model;
            }
        };
        syncStatus = new androidx.lifecycle.MutableLiveData<>();
        shelfLock = new ReentrantLock();
        uploadCondition = shelfLock.newCondition();
        fetchCondition = shelfLock.newCondition();
        initRunning = new AtomicBoolean(false);
        uploadRunning = new AtomicBoolean(false);
        fetchRunning = new AtomicBoolean(false);
        rebuildRunning = new AtomicBoolean(false);
        bookmarkSyncRunning = new AtomicBoolean(false);
        detailFetchRunning = new AtomicBoolean(false);
        // Wires the shelf and local-book sources into bookListSource; addSource needs the main thread.
        ExecutorHolder.mainHandler.post(new ActionRunnable(INSTANCE));
    }

    /**
     * Removes a text book from the shelf in order: it cancels the download, closes the book's
     * cached database, deletes the text file, writes the row back with version 2, and updates
     * bookmarks and reviews. It returns the item, or null when any step throws; steps already done
     * are not undone.
     */
    public static final ReadHistoryEntry removeBook(ShelfManager manager, ReadHistoryEntry item) {
        try {
            // The download is cancelled before the files are deleted, so a running task is stopped
            // before its chapter files go.
            TextDownloadManager.getInstance().cancelTask(item);
            String bookId = item.bookId;
            BookDatabaseManager databaseManager = BookDatabaseManager.getInstance();
            // Lookup and close happen while holding the manager's monitor; an open database for
            // this book is closed before its text file is removed.
            synchronized (databaseManager) {
                BookDatabase database = databaseManager.databaseCache.get(bookId);
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
            com.blankj.utilcode.util.FileUtils.delete(CachePathsKt.getBookTextFile(bookId));
            // Marked as deleted so the next upload removes it on the server
            item.version = 2;
            ((ShelfDaoImpl) shelfDao).insert(item);
            // The bookmark update is keyed by this device id and the current user id.
            String deviceId = DeviceIdentity.INSTANCE.getGaid();
            String userId = SharedState.getDefault().getUserId();
            ((BookmarkDaoImpl) bookmarkDao).markSynced(bookId, deviceId, userId);
            ((UserReviewDaoImpl) bookFileDao).deleteByBookId(bookId);
        } catch (Throwable e) {
            item = null;
        }
        return item;
    }

    /**
     * Writes a shelf entry with version 1 so the next uploadShelf sends it. deviceId and userId
     * must be non-null, since length() is called on them; empty ones are filled from
     * DeviceIdentity and SharedState. track only controls the analytics events.
     */
    public final void addToShelf(ReadHistoryEntry item, String sessionId, boolean track) {
        // Intrinsics.areEqual is null-safe, so a null blockTitle counts as not preinstalled.
        boolean preinstalled = Intrinsics.areEqual("preinstalled", item.blockTitle);
        // A missing rank is filled in: a preinstalled book gets 1, and any other book gets its
        // chapter count from BookDatabaseManager.
        if (item.rank <= 0) {
            item.rank = preinstalled ? 1 : BookDatabaseManager.getInstance().getChapterCount(item.bookId);
        }
        if (item.deviceId.length() == 0) {
            item.deviceId = DeviceIdentity.INSTANCE.getGaid();
        }
        if (item.userId.length() == 0) {
            item.userId = SharedState.getDefault().getUserId();
        }
        item.version = 1;
        ShelfDaoImpl dao = (ShelfDaoImpl) shelfDao;
        if (preinstalled) {
            // The same pattern is used throughout: endTransaction() sits in finally so it runs
            // even when the adapter throws, and setTransactionSuccessful() is reached only after
            // the adapter succeeds.
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                dao.insertOrAbortAdapter.insert(item);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        } else {
            // Books that are not preinstalled go through the DAO's own insert instead of the
            // insert-or-abort adapter above.
            dao.insert(item);
        }
        // A preinstalled book stops here: no prefetch, no DispatchTask and no analytics, even when
        // track is true.
        if (preinstalled) {
            return;
        }
        // Starts fetching the book's data and queues a DispatchTask for the local data source. The
        // cast requires ExecutorHolder.executor to be a ThreadPoolExecutor, or it throws
        // ClassCastException.
        BookRepository.getInstance().prefetchBookAsync(null, item.bookId);
        BookLocalDataSource localDataSource = BookRepository.getInstance().localDataSource;
        Executor executor = ExecutorHolder.executor;
        app.scheduler.DispatchTask task = new app.scheduler.DispatchTask(localDataSource, item.bookId);
        ((ThreadPoolExecutor) executor).execute(task);
        if (track) {
            // The same event name goes to both trackers; the second one also carries content,
            // session and block fields.
            AppsFlyerEvent appsFlyerEvent = new AppsFlyerEvent();
            appsFlyerEvent.eventName = "f_O_addedShelf";
            appsFlyerEvent.track();
            AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
            event.eventName = "f_O_addedShelf";
            event.category = "O";
            event.contentType = item.getFileType();
            event.contentId = item.bookId;
            event.sessionId = sessionId;
            event.blockTitle = item.blockTitle;
            event.blockId = item.blockId;
            event.send();
        }
    }

    /**
     * Queues a DispatchTask for the entry on the shared executor and returns without waiting for
     * it.
     */
    public final void updateShelfItemAsync(ReadHistoryEntry shelfItem) {
        Executor executor = ExecutorHolder.executor;
        DispatchTask task = new DispatchTask(shelfItem);
        ((ThreadPoolExecutor) executor).execute(task);
    }

    public final void saveShelfItem(ReadHistoryEntry item) {
        // A copy of an entry that removeBook marked with version 2 must not turn it back to 1.
        if (item.version == 2) {
            return;
        }
        // This mutates the caller's object; the row is then rewritten through the update adapter
        // in its own transaction, so the change waits for the next upload.
        item.version = 1;
        ShelfDaoImpl dao = (ShelfDaoImpl) shelfDao;
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            dao.updateAdapter.handle(item);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
    }

    /**
     * Deletes a file book and everything tied to it: the BookItem row, its file bookmarks, its
     * queued download, its files, its download task and its reviews. It returns the book, or null
     * if any step throws; earlier steps stay done.
     */
    public final Book deleteBookItem(Book item) {
        try {
            BookItemDaoImpl dao = (BookItemDaoImpl) bookItemDao;
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                dao.__deletionAdapterOfBookItem.handle(item);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
            ((app.book.BookmarkDaoImpl) bookFileIndexDao).deleteByBookId(item.fileId);
            DownloadQueueManager.getInstance().removeTask(item);
            // The file at localPath is deleted only when the source is not IMPORT, so an imported
            // book's file stays where it was; the cover is deleted in every case.
            if (item.source != BookFileSource.IMPORT) {
                com.blankj.utilcode.util.FileUtils.delete(item.localPath);
            }
            com.blankj.utilcode.util.FileUtils.delete(item.coverPath);
            DownloadTaskItem downloadTask = item.downloadTask;
            if (downloadTask != null) {
                DownloadQueueManager queueManager = DownloadQueueManager.getInstance();
                // The pending task is removed while holding the queue's pendingTasks monitor, and
                // only then is its row deleted.
                synchronized (queueManager.pendingTasks) {
                    queueManager.pendingTasks.remove(downloadTask);
                }
                ((DownloadTaskDaoImpl) downloadTaskDao).delete(new DownloadTaskItem[]{downloadTask});
            }
            ((UserReviewDaoImpl) bookFileDao).deleteByFileId(item.fileId);
        } catch (Throwable e) {
            item = null;
        }
        return item;
    }

    // Keeps at most 100 shelf items, dropping the ones read least recently
    public final void trimShelf(String deviceId, String userId) {
        ShelfDaoImpl dao = (ShelfDaoImpl) shelfDao;
        RoomSQLiteQuery countQuery = RoomSQLiteQuery.acquire("SELECT count(*) FROM shelf WHERE gaid = ? AND user_id = ?", 2);
        // A null deviceId is bound as SQL NULL. gaid = NULL is never true in SQL, so the count is
        // 0 and nothing is trimmed.
        if (deviceId == null) {
            countQuery.bindNull(1);
        } else {
            countQuery.bindString(1, deviceId);
        }
        countQuery.bindString(2, userId);
        dao.database.assertNotSuspendingTransaction();
        Cursor countCursor = DBUtil.query(dao.database, countQuery, false, null);
        int count;
        try {
            if (countCursor.moveToFirst()) {
                count = countCursor.getInt(0);
            } else {
                count = 0;
            }
        } finally {
            countCursor.close();
            countQuery.release();
        }
        // Example: 130 rows gives excess 30, and the query below returns the 30 rows with the
        // oldest read_time.
        if (count > 100) {
            int excess = count - 100;
            // ORDER BY read_time ASC puts the least recently read rows first, and LIMIT excess
            // takes exactly the surplus.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM shelf WHERE gaid = ? AND user_id = ? ORDER BY read_time ASC LIMIT ? OFFSET 0",
                    3);
            if (deviceId == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, deviceId);
            }
            query.bindString(2, userId);
            query.bindLong(3, excess);
            dao.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(dao.database, query, false, null);
            ArrayList<ReadHistoryEntry> toDelete;
            try {
                int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
                int bookNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_name");
                int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
                int coverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_url");
                int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int blockTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "block_title");
                int blockIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "block_id");
                int searchNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "search_name");
                int searchAuthorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "search_author_name");
                int psidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "psid");
                int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
                int chapterIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
                int charOffsetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "char_offset");
                int readPercentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_percent");
                int addTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_time");
                int readTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_time");
                int maxChapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "max_chapter_id");
                int hasUpdateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "has_update");
                int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_count");
                int downloadedCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded_chapter_count");
                int gaidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gaid");
                int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_status");
                // Rows are rebuilt as full entities because the delete adapter takes entity
                // objects.
                toDelete = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    String bookId = cursor.getString(bookIdIndex);
                    String bookName = cursor.getString(bookNameIndex);
                    int source = cursor.getInt(sourceIndex);
                    String coverUrl = cursor.getString(coverUrlIndex);
                    long addTime = cursor.getLong(addTimeIndex);
                    ReadHistoryEntry entry = new ReadHistoryEntry(bookId, bookName, source, coverUrl, addTime);
                    entry.status = cursor.getInt(statusIndex);
                    entry.blockTitle = cursor.getString(blockTitleIndex);
                    entry.blockId = cursor.getString(blockIdIndex);
                    entry.remark = cursor.getString(searchNameIndex);
                    entry.authorName = cursor.getString(searchAuthorNameIndex);
                    entry.placementId = cursor.getString(psidIndex);
                    entry.chapterId = cursor.getString(chapterIdIndex);
                    entry.chapterIndex = cursor.getInt(chapterIndexIndex);
                    entry.charOffset = cursor.getInt(charOffsetIndex);
                    entry.readPercent = cursor.getFloat(readPercentIndex);
                    entry.readTime = cursor.getLong(readTimeIndex);
                    // Columns map to differently named fields: max_chapter_id to tag, has_update
                    // to pinned, chapter_count to rank, downloaded_chapter_count to count, and
                    // sync_status to version.
                    entry.tag = cursor.getString(maxChapterIdIndex);
                    entry.pinned = cursor.getInt(hasUpdateIndex) != 0;
                    entry.rank = cursor.getInt(chapterCountIndex);
                    entry.count = cursor.getInt(downloadedCountIndex);
                    entry.deviceId = cursor.getString(gaidIndex);
                    entry.userId = cursor.getString(userIdIndex);
                    entry.version = cursor.getInt(syncStatusIndex);
                    toDelete.add(entry);
                }
            } finally {
                cursor.close();
                query.release();
            }
            // All surplus rows are deleted in one transaction, so a failure leaves the shelf
            // untrimmed rather than partly trimmed.
            ShelfDaoImpl deleteDao = (ShelfDaoImpl) shelfDao;
            deleteDao.database.assertNotSuspendingTransaction();
            deleteDao.database.beginTransaction();
            try {
                deleteDao.deleteAdapter.handleMultiple(toDelete);
                deleteDao.database.setTransactionSuccessful();
            } finally {
                deleteDao.database.endTransaction();
            }
        }
    }

    /**
     * Replaces one book's local text bookmarks with the server's list, stamped with this device
     * and user and marked synced. It calls deleteBookmarksExcept with the returned mark ids. An
     * HTTP failure, an unsuccessful body or any throw leaves local rows as they were.
     */
    public final void fetchBookmarks(String deviceId, String userId, String bookId) {
        try {
            retrofit2.Response response = bookApi.getBookmarks(bookId).execute();
            if (!response.isSuccessful()) {
                return;
            }
            HttpResponse body = (HttpResponse) response.body();
            if (body != null && body.isSuccessful()) {
                List data = (List) body.getData();
                // An empty or null server list still calls deleteBookmarksExcept, with an empty id
                // list.
                if (data != null && !data.isEmpty()) {
                    for (Bookmark2 bookmark : (List<Bookmark2>) data) {
                        bookmark.deviceId = deviceId;
                        bookmark.userId = userId;
                        // Version 0 marks these rows as already matching the server, so
                        // uploadBookmarks skips them.
                        bookmark.version = 0;
                    }
                    BookmarkDaoImpl dao = (BookmarkDaoImpl) bookmarkDao;
                    dao.database.assertNotSuspendingTransaction();
                    dao.database.beginTransaction();
                    try {
                        // Inserted before the stale-row cleanup, so the cleanup sees the fresh
                        // rows.
                        dao.insertionAdapter.insert(data);
                        dao.database.setTransactionSuccessful();
                    } finally {
                        dao.database.endTransaction();
                    }
                    ArrayList<String> ids = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(data, 10));
                    Iterator iterator = data.iterator();
                    while (iterator.hasNext()) {
                        ids.add(((Bookmark2) iterator.next()).markId);
                    }
                    ((BookmarkDaoImpl) bookmarkDao).deleteBookmarksExcept(deviceId, userId, bookId, ids);
                } else {
                    ((BookmarkDaoImpl) bookmarkDao).deleteBookmarksExcept(deviceId, userId, bookId, EmptyList.INSTANCE);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Pulls the server shelf into the local table and reports a SyncStatus. It returns
     * LoadingState if a fetch is already running. Server rows keep some local-only fields, are
     * stored as synced and replace existing rows. deleteUnsyncedExcept is then called with the
     * server's book ids, and the shelf is trimmed to 100.
     */
    public final SyncStatus fetchShelfFromServer() {
        if (!fetchRunning.compareAndSet(false, true)) {
            return new LoadingState();
        }
        try {
            retrofit2.Response response = bookApi.getShelves().execute();
            if (!response.isSuccessful()) {
                // Example: HTTP 500 while connected gives ErrorState(false, message); with no
                // connection the first argument is true.
                return NetworkUtils.isConnected() ? new ErrorState(false, response.raw().message(), null) : new ErrorState(true, response.raw().message(), null);
            }
            HttpResponse body = (HttpResponse) response.body();
            if (body == null || !body.isSuccessful()) {
                String message = body != null ? body.getMessage() : null;
                // A missing body or a body that reports failure both give an ErrorState; "Server
                // error" is used when there is no message.
                return new ErrorState(false, message == null ? "Server error" : message, null);
            }
            String deviceId = DeviceIdentity.INSTANCE.getGaid();
            String userId = SharedState.getDefault().getUserId();
            SyncPreferences syncPreferences = SyncPreferences.INSTANCE;
            // The flag is set as soon as the server answers successfully, before the local merge,
            // and stays set even if the merge then throws.
            syncPreferences.setShelvesSynced(true);
            List items = (List) body.getData();
            // An empty server shelf is passed to deleteUnsyncedExcept as an empty id list.
            if (items == null || items.isEmpty()) {
                ((ShelfDaoImpl) shelfDao).deleteUnsyncedExcept(deviceId, userId, EmptyList.INSTANCE);
                return new SuccessState<>(0);
            }
            for (ReadHistoryEntry item : (List<ReadHistoryEntry>) items) {
                // The stored row is looked up first under the current user and then under user id
                // "0".
                ReadHistoryEntry stored = ((ShelfDaoImpl) shelfDao).findBook(item.bookId, deviceId, userId);
                if (stored == null) {
                    stored = ((ShelfDaoImpl) shelfDao).findBook(item.bookId, deviceId, "0");
                }
                if (stored != null) {
                    // rank, count, status, pinned and sortWeight are kept from the local row, so
                    // chapter counts and pin state survive a server refresh.
                    item.rank = stored.rank;
                    item.count = stored.count;
                    item.status = stored.status;
                    item.pinned = stored.pinned;
                    item.sortWeight = stored.sortWeight;
                }
                item.deviceId = deviceId;
                item.userId = userId;
                item.version = 0;
            }
            ShelfDaoImpl dao = (ShelfDaoImpl) shelfDao;
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                // Insert-or-replace overwrites the local rows for these books with the merged
                // server rows.
                dao.insertOrReplaceAdapter.insert(items);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
            // Collects the server's book ids for deleteUnsyncedExcept.
            ArrayList<String> ids = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                ids.add(((ReadHistoryEntry) iterator.next()).bookId);
            }
            ((ShelfDaoImpl) shelfDao).deleteUnsyncedExcept(deviceId, userId, ids);
            // Trimming runs after the merge, so the server rows count toward the 100 limit.
            trimShelf(deviceId, userId);
            return new SuccessState<>(0);
        } catch (Throwable e) {
            // The first ErrorState argument is true for a network error, or when NetworkUtils.isConnected()
            // returns false.
            return !ErrorUtils.isNetworkError(e) && NetworkUtils.isConnected() ? new ErrorState(false, "Request excepted", e)
                    : new ErrorState(true, "Request excepted", e);
        } finally {
            // The flag is cleared before ConditionUtil.signalAll is called, so a thread that
            // checks fetchRunning after that call finds it false.
            fetchRunning.compareAndSet(true, false);
            ConditionUtil.signalAll(fetchCondition, shelfLock);
        }
    }

    /**
     * Runs fetchBookmarks for each book that findUnsyncedBooks returns for this device and user.
     * It returns without doing anything when a run is in progress, when there is no connection, or
     * when the gaid is empty.
     */
    public final void fetchAllBookmarks() {
        if (!detailFetchRunning.compareAndSet(false, true)) {
            return;
        }
        try {
            if (!NetworkUtils.isConnected()) {
                return;
            }
            String gaid = DeviceIdentity.INSTANCE.getGaid();
            if (gaid.length() == 0) {
                return;
            }
            String userId = SharedState.getDefault().getUserId();
            // fetchBookmarks swallows its own errors, so one failing book does not stop the loop
            // over the rest.
            for (ReadHistoryEntry book : (List<ReadHistoryEntry>) ((ShelfDaoImpl) shelfDao).findUnsyncedBooks(gaid, userId)) {
                fetchBookmarks(gaid, userId, book.bookId);
            }
        } catch (Throwable e) {
        } finally {
            detailFetchRunning.compareAndSet(true, false);
        }
    }

    /**
     * Uploads all pending text bookmarks in batches and returns the status of the last batch. The
     * network check runs before the flag is taken, so an offline call never sets
     * bookmarkSyncRunning.
     */
    public final SyncStatus syncAllBookmarks() {
        if (!NetworkUtils.isConnected()) {
            return new ErrorState(true, "Network is not connected", null, 4);
        }
        if (!bookmarkSyncRunning.compareAndSet(false, true)) {
            return new LoadingState();
        }
        try {
            String gaid = DeviceIdentity.INSTANCE.getGaid();
            if (gaid.length() == 0) {
                return new ErrorState(false, "Gaid is empty", null, 4);
            }
            String userId = SharedState.getDefault().getUserId();
            // Example: a count of 250 gives a batch of 100; the count is taken again after each
            // batch, giving 100, then 50, then 0, which ends the loop.
            int batchSize = Math.min(100, ((BookmarkDaoImpl) bookmarkDao).countBookmarks(gaid, userId));
            SyncStatus result = new SuccessState<>(0);
            // Uploads in batches of up to 100 until a batch fails or nothing is left
            while (result instanceof SuccessState && batchSize > 0) {
                result = uploadBookmarks(gaid, userId, batchSize);
                batchSize = Math.min(100, ((BookmarkDaoImpl) bookmarkDao).countBookmarks(gaid, userId));
            }
            return result;
        } catch (Throwable e) {
            // A throw gives ErrorState with the first argument true only when ErrorUtils classes
            // the throwable as a network error.
            return new ErrorState(ErrorUtils.isNetworkError(e), "", e);
        } finally {
            bookmarkSyncRunning.compareAndSet(true, false);
        }
    }

    /**
     * Sends up to count pending bookmarks, oldest first, and applies the server's answer. Marks
     * whose ids come back with version 1 become 0; those with version 2 are deleted. Marks not
     * echoed back stay pending. IOException from execute() propagates to the caller.
     */
    public final SyncStatus uploadBookmarks(String deviceId, String userId, int count) throws IOException {
        BookmarkDaoImpl dao = (BookmarkDaoImpl) bookmarkDao;
        // Selects rows not at version 0 whose user_id is the given user or 0, in add_time order,
        // so each batch starts with the oldest pending marks.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM txt_bookmark WHERE gaid = ? AND (user_id = ? OR user_id = 0) AND sync_status != 0 ORDER BY add_time ASC LIMIT ? OFFSET 0",
                3);
        if (deviceId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, deviceId);
        }
        query.bindString(2, userId);
        query.bindLong(3, count);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<Bookmark2> bookmarks;
        try {
            int markIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mark_id");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
            int chapterIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
            int charOffsetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "char_offset");
            int chapterNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_name");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int bookTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_type");
            int addTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_time");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int gaidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gaid");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_status");
            bookmarks = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String bookId = cursor.getString(bookIdIndex);
                String chapterId = cursor.getString(chapterIdIndex);
                int chapterIndex = cursor.getInt(chapterIndexIndex);
                int charOffset = cursor.getInt(charOffsetIndex);
                String chapterName = cursor.getString(chapterNameIndex);
                String content = cursor.getString(contentIndex);
                int bookType = cursor.getInt(bookTypeIndex);
                Bookmark2 bookmark = new Bookmark2(bookId, chapterId, chapterIndex, charOffset, content, bookType, chapterName);
                bookmark.markId = cursor.getString(markIdIndex);
                bookmark.addTime = cursor.getLong(addTimeIndex);
                bookmark.markType = cursor.getInt(typeIndex);
                bookmark.deviceId = cursor.getString(gaidIndex);
                bookmark.userId = cursor.getString(userIdIndex);
                bookmark.version = cursor.getInt(syncStatusIndex);
                bookmarks.add(bookmark);
            }
        } finally {
            cursor.close();
            query.release();
        }
        if (bookmarks.isEmpty()) {
            return new SuccessState<>(0);
        }
        for (Bookmark2 bookmark : bookmarks) {
            // A mark without an id gets a random UUID with its dashes removed, turning 36
            // characters into 32. It is stored before upload so the id the server echoes matches
            // the local row.
            if (bookmark.markId.length() == 0) {
                String uuid = UUID.randomUUID().toString();
                bookmark.markId = new Regex("-").replace(uuid, "");
                ((BookmarkDaoImpl) bookmarkDao).insertBookmark(bookmark);
            }
        }
        // execute() blocks, so this method must run off the main thread.
        retrofit2.Response response = bookApi.syncBookmarks(new BookmarkSyncRequestBody(bookmarks)).execute();
        if (!response.isSuccessful()) {
            return new ErrorState(false, response.raw().message(), null, 4);
        }
        HttpResponse body = (HttpResponse) response.body();
        if (body != null && body.isSuccessful()) {
            BookmarkSyncResponseBody resData = (BookmarkSyncResponseBody) body.getData();
            List<String> markIds = resData != null ? resData.getMarkIds() : null;
            // Only echoed ids are settled; an empty or missing id list is treated as a failed
            // batch, which ends the loop in syncAllBookmarks.
            if (markIds != null && !markIds.isEmpty()) {
                for (Bookmark2 oneMark : bookmarks) {
                    if (!markIds.contains(oneMark.markId)) {
                        continue;
                    }

                    switch (oneMark.version) {
                        // Writing the mark back with version 0 marks it synced.
                        case 1:
                            oneMark.version = 0;
                            ((BookmarkDaoImpl) bookmarkDao).insertBookmark(oneMark);
                            break;
                        // A mark that was waiting for deletion is removed locally once the server
                        // confirms it.
                        case 2:
                            BookmarkDaoImpl deleteDao = (BookmarkDaoImpl) bookmarkDao;
                            deleteDao.database.assertNotSuspendingTransaction();
                            deleteDao.database.beginTransaction();
                            try {
                                deleteDao.deletionAdapter.handle(oneMark);
                                deleteDao.database.setTransactionSuccessful();
                            } finally {
                                deleteDao.database.endTransaction();
                            }
                            break;
                        default:
                            break;
                    }
                }
                return new SuccessState<>(0);
            }
            return new ErrorState(false, "Return mark ids is empty", null, 4);
        }
        // "Server error" is used when the body has no message; the body's throwable is passed on
        // when there is one.
        String message = body != null ? body.getMessage() : null;
        return new ErrorState(false, message == null ? "Server error" : message,
                body != null ? body.getThrowable() : null);
    }

    /**
     * Uploads every shelf row that findSyncedByReadTime returns and applies the confirmed ids the
     * same way uploadBookmarks does. It returns LoadingState when an upload is already running.
     */
    public final SyncStatus uploadShelf() {
        if (!uploadRunning.compareAndSet(false, true)) {
            return new LoadingState();
        }
        try {
            if (!NetworkUtils.isConnected()) {
                return new ErrorState(true, "Network is not connected", null, 4);
            }
            String gaid = DeviceIdentity.INSTANCE.getGaid();
            // TextUtils.isEmpty covers both a null and an empty gaid.
            if (TextUtils.isEmpty(gaid)) {
                return new ErrorState(true, "Gaid is empty", null, 4);
            }
            String userId = SharedState.getDefault().getUserId();
            Iterable items = ((ShelfDaoImpl) shelfDao).findSyncedByReadTime(gaid, userId);
            ArrayList<ReadHistoryEntry> availableItems = new ArrayList<>();
            for (Object element : items) {
                ReadHistoryEntry item = (ReadHistoryEntry) element;
                // Preinstalled books that were never opened are not uploaded
                if (!(Intrinsics.areEqual(item.blockTitle, "preinstalled") && item.readTime <= 0L)) {
                    availableItems.add(item);
                }
            }
            // With nothing to send, no request is made and the result is success.
            if (availableItems.isEmpty()) {
                return new SuccessState<>(0);
            }
            retrofit2.Response response = bookApi.syncShelves(new ShelvesSyncRequestBody(availableItems)).execute();
            if (!response.isSuccessful()) {
                return new ErrorState(false, response.raw().message(), null, 4);
            }
            HttpResponse body = (HttpResponse) response.body();
            if (body != null && body.isSuccessful()) {
                BookSyncResponseBody resData = (BookSyncResponseBody) body.getData();
                List<String> bookIds = resData != null ? resData.getBookIds() : null;
                // An empty or missing id list yields the ErrorState below, and no local row
                // changes.
                if (bookIds != null && !bookIds.isEmpty()) {
                    for (ReadHistoryEntry uploadedBook : availableItems) {
                        if (!bookIds.contains(uploadedBook.bookId)) {
                            continue;
                        }

                        switch (uploadedBook.version) {
                            // A confirmed row waiting for upload is written back with version 0.
                            case 1:
                                uploadedBook.version = 0;
                                ((ShelfDaoImpl) shelfDao).insert(uploadedBook);
                                break;
                            // A confirmed row waiting for deletion is removed locally, which ends
                            // the removal that removeBook started.
                            case 2:
                                ShelfDaoImpl dao = (ShelfDaoImpl) shelfDao;
                                dao.database.assertNotSuspendingTransaction();
                                dao.database.beginTransaction();
                                try {
                                    dao.deleteAdapter.handle(uploadedBook);
                                    dao.database.setTransactionSuccessful();
                                } finally {
                                    dao.database.endTransaction();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return new SuccessState<>(0);
                }
                return new ErrorState(false, "Return book ids is empty", null, 4);
            }
            String message = body != null ? body.getMessage() : null;
            return new ErrorState(false, message == null ? "Server error" : message,
                    body != null ? body.getThrowable() : null);
        } catch (Throwable e) {
            return new ErrorState(ErrorUtils.isNetworkError(e), "", e);
        } finally {
            uploadRunning.compareAndSet(true, false);
            // The flag is cleared before ConditionUtil.signalAll is called, so a thread that
            // checks uploadRunning after that call finds it false.
            ConditionUtil.signalAll(uploadCondition, shelfLock);
        }
    }

    // Fills chapter and download counts once; -1 marks an item not yet filled
    public final void fillShelfItemInfo(ReadHistoryEntry shelfItem) {
        if (shelfItem.count != -1) {
            return;
        }
        // rank is set to the chapter count taken from the book's chapter database.
        List<ChapterEntry> chapters = BookDatabaseManager.getInstance().getAllChapters(shelfItem.bookId);
        shelfItem.rank = chapters.size();
        String cachePath = CachePathsKt.getBookTextFile(shelfItem.bookId);
        int downloaded;
        if (TextUtils.isEmpty(cachePath)) {
            downloaded = 0;
        } else {
            downloaded = 0;
            // Counts chapter files under the book's text cache that exist and are non-empty.
            // Example: 10 chapters with 4 such files gives rank 10 and count 4.
            for (ChapterEntry chapter : chapters) {
                File file = new File(new StringBuilder(cachePath).append(File.separator).append(chapter.chapterId).toString());
                if (file.exists() && file.length() > 0L) {
                    downloaded++;
                }
            }
        }
        shelfItem.count = downloaded;
        // An entry with no reading position starts at the first chapter, offset 0; a book with no
        // chapters gets an empty chapter id.
        if (shelfItem.chapterId == null || shelfItem.chapterId.length() == 0) {
            ChapterEntry firstChapter = CollectionsKt.firstOrNull(chapters);
            String firstChapterId;
            if (firstChapter == null || (firstChapterId = firstChapter.chapterId) == null) {
                firstChapterId = "";
            }
            shelfItem.chapterId = firstChapterId;
            shelfItem.charOffset = 0;
        }
        // Saving sets version 1 unless the row is at version 2, so a filled entry is queued for
        // upload.
        saveShelfItem(shelfItem);
    }

    /**
     * The bookmark of an EPUB page: the book's bookmark in the given chapter whose offset lies in
     * [start, end), again on every change to the book_mark table.
     */
    public static LiveData<app.book.Bookmark2> observeBookmarksInRange(String fileId, long chapter, long start, long end) {
        app.book.BookmarkDaoImpl dao = (app.book.BookmarkDaoImpl) bookFileIndexDao;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from book_mark WHERE book_id = ? AND position = ? AND position2 >= ? AND position2 < ?", 4);
        statement.bindString(1, fileId);
        statement.bindLong(2, chapter);
        statement.bindLong(3, start);
        statement.bindLong(4, end);
        // The bound statement is reused each time the book_mark table changes and the query runs
        // again.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"book_mark"}, false,
                new com.draletro.reader.books.lighthouse.basic.database.book.NoteLookupCallable(dao, statement));
    }

    /**
     * Emits the BookItem row for this fileId, read again whenever the BookItem table changes.
     */
    public final LiveData<Book> observeBook(String fileId) {
        BookItemDaoImpl dao = (BookItemDaoImpl) bookItemDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM BookItem WHERE bookId = ?", 1);
        query.bindString(1, fileId);
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"BookItem"}, false, new BookLookupCallable(dao, query));
    }

    /**
     * Searches the in-memory localBooks snapshot, not the database, and returns the first match.
     * With copy true the result is new Book(libBook) rather than the list's own object. It returns
     * null when the list is null or nothing matches.
     */
    public final Book findLocalBook(String fileId, boolean copy) {
        List<Book> books = localBooks;
        if (books != null) {
            for (Book libBook : books) {
                if (Intrinsics.areEqual(fileId, libBook.fileId)) {
                    return copy ? new Book(libBook) : libBook;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findLocalBook, but matches on localPath.
     */
    public final Book findLocalBookByPath(String filePath, boolean copy) {
        List<Book> books = localBooks;
        if (books != null) {
            for (Book libBook : books) {
                if (Intrinsics.areEqual(filePath, libBook.localPath)) {
                    return copy ? new Book(libBook) : libBook;
                }
            }
        }
        return null;
    }

    /**
     * Reads a chapter's visible text bookmarks for the current device and user, synchronously, on
     * a thread that is not in a suspending transaction.
     */
    public final List<Bookmark2> getBookmarks(String bookId, String chapterId) {
        String deviceId = DeviceIdentity.INSTANCE.getGaid();
        String userId = SharedState.getDefault().getUserId();
        BookmarkDaoImpl dao = (BookmarkDaoImpl) bookmarkDao;
        // sync_status != 2 hides marks waiting for deletion. Unlike uploadBookmarks, rows with
        // user_id 0 are not included.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM txt_bookmark WHERE book_id = ? AND chapter_id = ? AND gaid = ? AND user_id = ? AND sync_status != 2",
                4);
        query.bindString(1, bookId);
        query.bindString(2, chapterId);
        if (deviceId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, deviceId);
        }
        query.bindString(4, userId);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<Bookmark2> bookmarks;
        try {
            int markIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mark_id");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
            int chapterIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
            int charOffsetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "char_offset");
            int chapterNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_name");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int bookTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_type");
            int addTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_time");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int gaidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gaid");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_status");
            bookmarks = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String markBookId = cursor.getString(bookIdIndex);
                String markChapterId = cursor.getString(chapterIdIndex);
                int chapterIndex = cursor.getInt(chapterIndexIndex);
                int charOffset = cursor.getInt(charOffsetIndex);
                String chapterName = cursor.getString(chapterNameIndex);
                String content = cursor.getString(contentIndex);
                int bookType = cursor.getInt(bookTypeIndex);
                Bookmark2 bookmark = new Bookmark2(markBookId, markChapterId, chapterIndex, charOffset, content, bookType, chapterName);
                bookmark.markId = cursor.getString(markIdIndex);
                bookmark.addTime = cursor.getLong(addTimeIndex);
                bookmark.markType = cursor.getInt(typeIndex);
                bookmark.deviceId = cursor.getString(gaidIndex);
                bookmark.userId = cursor.getString(userIdIndex);
                bookmark.version = cursor.getInt(syncStatusIndex);
                bookmarks.add(bookmark);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return bookmarks;
    }

    /**
     * Emits the current user's shelf row for a book, again on every change to the shelf table.
     * Rows waiting for deletion are left out.
     */
    public final LiveData<ReadHistoryEntry> observeShelfItem(String bookId) {
        String deviceId = DeviceIdentity.INSTANCE.getGaid();
        String userId = SharedState.getDefault().getUserId();
        ShelfDaoImpl dao = (ShelfDaoImpl) shelfDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from shelf WHERE book_id = ? AND gaid = ? AND user_id = ? AND sync_status != 2",
                3);
        query.bindString(1, bookId);
        if (deviceId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, deviceId);
        }
        query.bindString(3, userId);
        // Each emitted row passes through ShelfItemMapper into a ShelfItemSaveTask, so observers
        // get the entry after fillShelfItemInfo has run.
        return androidx.lifecycle.Transformations.switchMap(dao.database.getInvalidationTracker().createLiveData(new String[]{"shelf"}, false, new BookSingleQuery(dao, query)),
                new ShelfItemMapper<>());
    }

    /**
     * Emits the current user's shelf on every change to the shelf table. The chain is query, then
     * ShelfListSaveTask to fill each entry, then the map below. The map stores the list in
     * shelfItems and copies state from running download tasks.
     */
    public final LiveData<List<ReadHistoryEntry>> observeShelf() {
        String deviceId = DeviceIdentity.INSTANCE.getGaid();
        String userId = SharedState.getDefault().getUserId();
        ShelfDaoImpl dao = (ShelfDaoImpl) shelfDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM shelf WHERE gaid = ? AND user_id = ? AND sync_status != 2", 2);
        if (deviceId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, deviceId);
        }
        query.bindString(2, userId);
        return androidx.lifecycle.Transformations.map(androidx.lifecycle.Transformations.switchMap(dao.database.getInvalidationTracker().createLiveData(new String[]{"shelf"}, false,
                new BookListQuery(dao, query)), new ShelfListMapper<>()), new androidx.arch.core.util.Function() {
            @Override
            public final Object apply(Object input) {
                List items = (List) input;
                // This assignment is how shelfItems is refreshed while the LiveData is observed.
                ShelfManager.shelfItems = items;
                for (ReadHistoryEntry item : (List<ReadHistoryEntry>) items) {
                    TextDownloadManager downloadManager = TextDownloadManager.getInstance();
                    // Only entries whose status has no bits other than 0x10 are matched. Example:
                    // status 0 or 16 gives 16 and is checked; status 17 gives 17 and is skipped.
                    if ((item.status | 0x10) != 16) {
                        continue;
                    }
                    // Take over the state of an entry that a running download task holds
                    for (ChapterDownloadTask task : downloadManager.tasks) {
                        ReadHistoryEntry taskEntry;
                        // task.chapter is read while holding its own monitor.
                        synchronized (task.chapter) {
                            taskEntry = task.chapter;
                        }
                        if (item.equals(taskEntry)) {
                            item.copyMetadataFrom(taskEntry);
                        }
                    }
                }
                return items;
            }
        });
    }

    /**
     * Adds a bundled book to the shelf from a JSON asset. A null or empty path, or an asset that
     * fails to open, does nothing. Read, parse and save errors are swallowed, and the stream is
     * closed in every case.
     */
    public final void importPreinstalledBook(Context context, String assetPath) {
        if (assetPath != null) {
            if (assetPath.length() != 0) {
                InputStream input;
                try {
                    input = context.getAssets().open(assetPath);
                } catch (Throwable throwable) {
                    return;
                }
                try {
                    Charset charset = kotlin.text.Charsets.UTF_8;
                    // The whole asset is read as UTF-8 text; an empty file adds nothing.
                    String bookJson = kotlin.io.TextStreamsKt.readText(new InputStreamReader(input, charset));
                    if (bookJson.length() != 0) {
                        BookDetailWithChapterModel bookDetail = JsonUtil.getGson().fromJson(bookJson, BookDetailWithChapterModel.class);
                        ReadHistoryEntry shelfItem = new ReadHistoryEntry(bookDetail,
                                new AnalyticsParams(bookDetail.getSourceName(), null, "preinstalled", "preinstalled"));
                        shelfItem.source = bookDetail.getBookSource();
                        // The cover points to a bundled asset named by the book id.
                        shelfItem.coverUrl = "file:///android_asset/txts/covers/" + bookDetail.getBookId() + ".webp";
                        shelfItem.deviceId = DeviceIdentity.INSTANCE.getGaid();
                        shelfItem.userId = SharedState.getDefault().getUserId();
                        shelfItem.version = 1;
                        // addToShelf fills rank and takes the preinstalled branch only when the
                        // entry's blockTitle is "preinstalled". The chapter detail is saved
                        // afterwards, so a failed shelf insert skips it.
                        addToShelf(shelfItem, null, true);
                        BookRepository.getInstance().localDataSource.saveBookDetailWithChapter(bookDetail, true);
                    }
                } catch (Throwable throwable) {
                } finally {
                    try {
                        input.close();
                    } catch (Throwable throwable) {
                    }
                }
            }
        }
    }

    /**
     * Registers a file book: it stores a download task, enqueues it, inserts the BookItem row,
     * sends both analytics events and starts a prefetch when a download is needed. It returns the
     * book, or null if any step throws; earlier steps stay done.
     */
    public final Book addBookItem(Book item) {
        Book result = item;
        try {
            long time = new Date().getTime();
            DownloadTaskItem task = new DownloadTaskItem(item.fileId, item.localPath, item.downloadUrl, item.fileSize, null,
                    "PENDING", 0L, time);
            // A book that needs no download gets its task stored as COMPLETED instead of PENDING.
            if (!item.needsDownload()) {
                task.setDownloadStatus("COMPLETED");
            }
            ((DownloadTaskDaoImpl) downloadTaskDao).insert(task);
            DownloadQueueManager.getInstance().enqueue(task);
            BookItemDaoImpl dao = (BookItemDaoImpl) bookItemDao;
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                dao.__insertionAdapterOfBookItem.insert(item);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
            AppsFlyerEvent appsFlyerEvent = new AppsFlyerEvent();
            appsFlyerEvent.eventName = "f_O_addedShelf";
            appsFlyerEvent.track();
            AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
            event.eventName = "f_O_addedShelf";
            event.category = "O";
            event.contentType = item.getFileType();
            event.contentId = item.fileId;
            event.sessionId = item.placementId;
            event.blockTitle = item.blockTitle;
            event.blockId = item.blockId;
            event.send();
            // Only books that still need a download are prefetched, by fileId with a null book id.
            if (item.needsDownload()) {
                BookRepository.getInstance().prefetchBookAsync(item.fileId, null);
            }
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }

    /**
     * Imports a file from disk as a book and returns the stored Book. It returns null when the
     * shelf is full, the path is empty or addBookItem fails. A path that was already added returns
     * the existing book.
     */
    public final Book importLocalBook(String filePath, String coverPath) {
        boolean full = isShelfFull();
        String coversDirPath = null;
        if (!full) {
            if (filePath.length() != 0) {
                Book existing = findLocalBookByPath(filePath, false);
                if (existing != null) {
                    return existing;
                }
                File file = new File(filePath);
                // The id is the MD5 of the path, so importing the same path always gives the same
                // fileId.
                String fileId = com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(filePath);
                String bookName = kotlin.io.FilesKt.getNameWithoutExtension(file);
                long fileSize = file.length();
                String cover;
                if (coverPath == null || coverPath.length() == 0) {
                    File externalFilesDir = LightHouseApp.instance.getExternalFilesDir(null);
                    String externalPath;
                    // External storage counts as unavailable when getExternalFilesDir returns
                    // null, or when the directory is missing and cannot be created.
                    if (externalFilesDir == null || !externalFilesDir.exists() && !externalFilesDir.mkdirs()) {
                        externalPath = null;
                    } else {
                        externalPath = externalFilesDir.getAbsolutePath();
                    }
                    if (externalPath != null) {
                        File coversDir = new File(new StringBuilder().append(externalPath).append(File.separator)
                                .append("book_covers").toString());
                        if (coversDir.exists() || coversDir.mkdirs()) {
                            try {
                                // A .nomedia file keeps the Android media scanner from indexing
                                // the generated covers; failure to create it is ignored.
                                new File(coversDir, ".nomedia").createNewFile();
                            } catch (Throwable e) {
                            }
                            coversDirPath = coversDir.getAbsolutePath();
                        }
                    }
                    // With no usable covers directory the book gets an empty cover path; otherwise
                    // a PNG named by fileId is generated.
                    if (coversDirPath == null || coversDirPath.length() == 0) {
                        cover = "";
                    } else {
                        cover = new StringBuilder().append(coversDirPath).append(File.separator).append(fileId)
                                .append(".png").toString();
                        BookCoverUtils.createCover(LightHouseApp.instance, filePath, cover, bookName);
                    }
                } else {
                    cover = coverPath;
                }
                BookFileSource source = BookFileSource.IMPORT;
                Long lastReadTime = 0L;
                Long readDuration = 0L;
                Float readPercent = 0.0F;
                String userId = SharedState.getDefault().getUserId();
                long time = new Date().getTime();
                // fileId fills the first three id fields; read time, duration and percent start at
                // zero.
                return addBookItem(new Book(fileId, fileId, fileId, filePath, bookName, "", fileSize, source, cover, null, null,
                        null, null, null, null, null, null, null, lastReadTime, readDuration, readPercent, userId, 0L, time));
            }
        }
        return null;
    }

    // Returns true when the name does not end with html, xhtml or xml
    public final boolean isMarkupFile(String fileName) {
        // Case is folded with the default locale. Example: "Chapter.XHTML" becomes
        // "chapter.xhtml", which ends with "html" and returns false; "notes.txt" returns true;
        // null or empty returns false.
        if (fileName != null && fileName.length() != 0) {
            Locale locale = Locale.getDefault();
            String lowercase = fileName.toLowerCase(locale);
            if (kotlin.text.StringsKt.endsWith(lowercase, "html", false)) {
                return false;
            } else {
                locale = Locale.getDefault();
                lowercase = fileName.toLowerCase(locale);
                if (kotlin.text.StringsKt.endsWith(lowercase, "xhtml", false)) {
                    return false;
                } else {
                    locale = Locale.getDefault();
                    lowercase = fileName.toLowerCase(locale);
                    return !kotlin.text.StringsKt.endsWith(lowercase, "xml", false);
                }
            }
        } else {
            return false;
        }
    }

    public final boolean isBookPathAdded(String filePath) {
        return findLocalBookByPath(filePath, false) != null;
    }

    /**
     * Counts the merged bookList value; before it has a value the count is 0, so the shelf is not
     * full.
     */
    public final boolean isShelfFull() {
        List<ShelfItem> items = bookList.getValue();
        return (items != null ? items.size() : 0) >= 100;
    }

    /**
     * Queues an ActionRunnable for the book on the shared executor and returns without waiting.
     */
    public final void saveBookItemAsync(Book bookItem) {
        Executor executor = ExecutorHolder.executor;
        ActionRunnable task = new ActionRunnable(bookItem);
        ((ThreadPoolExecutor) executor).execute(task);
    }

    /**
     * Local books come first, then shelf entries. setValue must be called on the main thread, as
     * LiveData requires.
     */
    public final void postAllBooks(androidx.lifecycle.MediatorLiveData<List<ShelfItem>> liveData) {
        ArrayList items = new ArrayList();
        List<Book> books = localBooks;
        if (books != null) {
            items.addAll(books);
        }
        List entries = shelfItems;
        if (entries != null) {
            items.addAll(entries);
        }
        liveData.setValue(items);
    }

    /**
     * With recommendations off, a loading cache is reloaded, and its compute yields null in that
     * state. Otherwise a RecommendSyncTask runs on the executor.
     */
    public final void refreshRecommendBooks(boolean silent) {
        if (!UserPreferences.INSTANCE.getShowShelfRecommend()) {
            RefreshableLiveData<RecommendBooksModel> cache = recommendBooksCache;
            if (cache.isLoading()) {
                cache.reload();
            }
            return;
        }
        Executor executor = ExecutorHolder.executor;
        RecommendSyncTask task = new RecommendSyncTask(silent, 1);
        ((ThreadPoolExecutor) executor).execute(task);
    }

    public final void rebuildShelfAsync() {
        Executor executor = ExecutorHolder.executor;
        ShelfRefreshTask task = ShelfRefreshTask.INSTANCE;
        ((ThreadPoolExecutor) executor).execute(task);
    }

    /**
     * Example: 60 shelf entries and 40 local books make 100, which is not below 100, so there is
     * no room. It reads the static lists directly instead of bookList.
     */
    public final boolean hasShelfRoom() {
        List entries = shelfItems;
        int itemCount = entries != null ? entries.size() : 0;
        List<Book> books = localBooks;
        return itemCount + (books != null ? books.size() : 0) < 100;
    }

    /** Inserts a file bookmark; emits it, or null when the insert failed. */
    public final LiveData<app.book.Bookmark2> saveBookmark(app.book.Bookmark2 bookmark) {
        return new BookRemoveTask(bookmark);
    }

    /** Deletes a file bookmark; emits whether it was deleted. */
    public final LiveData<Boolean> removeBookmark(app.book.Bookmark2 bookmark) {
        return new BookmarkSaveTask(bookmark);
    }

    public final Book findBookItem(String fileId) {
        return findLocalBook(fileId, false);
    }

    /**
     * Whether an EPUB href names a cover image file (by its extension).
     */
    public static boolean isValidCover(String href) {
        if (TextUtils.isEmpty(href)) {
            return false;
        }
        // Locale.ROOT folds case the same way on every device. Example: "OEBPS/Images/Cover.JPG"
        // becomes "oebps/images/cover.jpg" and matches ".jpg".
        String name = href.toLowerCase(java.util.Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp");
    }

    public final ReadHistoryEntry getShelfItem(String bookId) {
        return findShelfItem(bookId, false);
    }

    /**
     * Searches the in-memory shelfItems snapshot and returns the first entry with this bookId, or
     * null. With copy true it returns new ReadHistoryEntry(shelfItem) instead of the list's own
     * object.
     */
    public final ReadHistoryEntry findShelfItem(String bookId, boolean copy) {
        List entries = shelfItems;
        if (entries != null) {
            for (ReadHistoryEntry shelfItem : (List<ReadHistoryEntry>) entries) {
                if (Intrinsics.areEqual(bookId, shelfItem.bookId)) {
                    return copy ? new ReadHistoryEntry(shelfItem) : shelfItem;
                }
            }
        }
        return null;
    }

    /**
     * Reads the row from the database instead of the snapshot. fillShelfItemInfo may then write it
     * back with version 1.
     */
    public final ReadHistoryEntry loadShelfItem(String bookId) {
        String deviceId = DeviceIdentity.INSTANCE.getGaid();
        String userId = SharedState.getDefault().getUserId();
        ReadHistoryEntry item = ((ShelfDaoImpl) shelfDao).findBook(bookId, deviceId, userId);
        if (item != null) {
            fillShelfItemInfo(item);
        }
        return item;
    }

    /**
     * Adding happens when the returned task computes, with tracking on; it emits the item, or null
     * if adding threw.
     */
    public final LiveData<ReadHistoryEntry> observeShelfItemWithStatus(ReadHistoryEntry item, String sessionId) {
        return new ShelfAddTask(item, sessionId);
    }
}

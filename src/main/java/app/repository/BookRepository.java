/*
 * Repository that joins the Room DAOs, the Retrofit APIs and the per-book chapter databases behind
 * the reader's book, chapter and read-history operations. Read history syncs in two directions:
 * removals and changes are marked locally, pushReadHistory sends the unsynced entries and settles
 * them from the ids the server accepts, and pullReadHistory stores the server list and trims the
 * total to 90. The pulling and pushing flags let only one pull and one push run at a time, and
 * each run signals its condition on syncLock when it ends. syncChapterList applies server chapter
 * changes since the last local load time and updates the shelf counters that fetchChapterContent
 * later raises again. Most methods block on execute(), so they belong on a background thread such
 * as ExecutorHolder.executor.
 */
package app.repository;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.NetworkUtils;
import com.draletro.reader.basic.constant.ChapterStatus;
import com.draletro.reader.basic.database.BookDatabase;
import com.draletro.reader.basic.datasource.BookLocalDataSource;
import com.draletro.reader.basic.model.BookDetailWithChapterModel;
import com.draletro.reader.basic.model.BookSyncResponseBody;
import com.draletro.reader.basic.model.ChapterListBody;
import com.draletro.reader.basic.model.ChapterListItem;
import com.draletro.reader.basic.model.ReadHistorySyncRequestBody;
import com.draletro.reader.basic.model.TextChapterContentModel;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.AppDatabase;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import app.bookcache.BookDatabaseManager;
import app.chapter.dao.BookRecordDao;
import app.chapter.dao.ReadHistoryDao;
import app.book.UserReviewDao;
import app.dispatch.DispatchRunnable;
import app.preferences.DeviceIdentity;
import app.preferences.SyncPreferences;
import app.readhistory.BookRecord;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ReadHistoryItem;
import app.scheduler.DispatchTask;
import app.signals.SharedState;
import app.storage.CachePathsKt;
import app.util2.AppServices;
import api.BookApi;
import api.ChapterApi;
import api.SyncApi;
import app.core.ConditionUtil;
import app.error.ErrorUtils;
import app.executor.ExecutorHolder;
import tasks.PrefetchTask;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BookRepository
{
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to an
     * object that is still being constructed.
     */
    public static volatile BookRepository instance;

    public final BookRecordDao bookRecordDao;

    public final UserReviewDao userReviewDao;

    /**
     * Serves chapter lists, chapter text, book detail, recommendations and user reviews.
     */
    public final BookApi bookApi = AppServices.getConfigService();

    public final ChapterApi chapterApi;

    /**
     * Used only for the read-history pull and push.
     */
    public final SyncApi syncApi;

    public final ReadHistoryDao readHistoryDao;

    public final AtomicBoolean loadingFlag = new AtomicBoolean(false);

    /**
     * Non-fair lock that owns both conditions below; pulls and pushes signal them from their
     * finally blocks.
     */
    public final ReentrantLock syncLock = new ReentrantLock(false);

    /**
     * True while a pull is in flight; claimed by compareAndSet so concurrent callers get
     * LoadingState instead of a second request.
     */
    public final AtomicBoolean pullingFlag = new AtomicBoolean(false);

    /**
     * Same single-flight guard for pushes, separate from pullingFlag so a pull and a push may
     * overlap.
     */
    public final AtomicBoolean pushingFlag = new AtomicBoolean(false);

    public final Condition pushDoneCondition = syncLock.newCondition();

    public final Condition pullDoneCondition = syncLock.newCondition();

    public final BookLocalDataSource localDataSource = new BookLocalDataSource();
    public final SearchHistoryStore historyStore = new SearchHistoryStore();
    public final ChapterApi downloadSource = AppServices.getSyncService();

    public final androidx.lifecycle.MutableLiveData<SyncStatus> readHistorySyncStatus = new androidx.lifecycle.MutableLiveData<>();

    public BookRepository() {
        // All DAOs come from the one AppDatabase opened with the application instance, so they
        // share its connection.
        AppDatabase db = AppDatabase.Companion.getInstance(LightHouseApp.instance);
        this.bookRecordDao = db.bookRecordDao();
        this.userReviewDao = db.userReviewDao();
        this.readHistoryDao = db.readHistoryDao();

        this.chapterApi = AppServices.getSyncService();
        this.syncApi = AppServices.getShelfService();
    }

    /** The read history list of this gaid and user for the history screen, newest first. */
    public final LiveData<List<ReadHistoryItem>> getShelfStatusList(String gaid, String userId) {
        return readHistoryDao.getHistoryList(gaid, userId);
    }

    /**
     * Removes history entries: they are marked for removal (sync status 2), which hides them, and
     * the next sync deletes them on the server and here. Emits the removed entries.
     */
    public final LiveData<List<ReadHistoryItem>> removeHistory(List<ReadHistoryItem> items) {
        // The caller's list is copied up front, so changes the caller makes to it afterwards can't
        // alter which entries are marked or what is emitted.
        final List<ReadHistoryItem> removed = new ArrayList<>(items);
        return new AsyncLiveData<List<ReadHistoryItem>>() {
            @Override
            public List<ReadHistoryItem> compute() {
                for (ReadHistoryItem item : removed) {
                    item.syncStatus = 2;
                    readHistoryDao.updateItem(item);
                }
                // Queued only after every entry has been updated, so the task starts once all
                // removal marks are written.
                ExecutorHolder.executor.execute(new app.tasks2.TaskRunnable(BookRepository.this));
                return removed;
            }
        };
    }

    // Keeps at most 90 read history entries by deleting the oldest ones.
    public final void trimReadHistory(String gaid, String userId) {
        // Example: 95 entries gives diff 5, so the 5 oldest are queried and deleted, leaving 90;
        // with 90 or fewer nothing is deleted.
        int count = readHistoryDao.getCount(gaid, userId);
        if (count > 90) {
            int diff = (count - 90);
            List<ReadHistoryItem> trimHistory = readHistoryDao.queryOldTopHistory(gaid, userId, diff);
            readHistoryDao.deleteAll(trimHistory);
        }
    }

    /**
     * Blocking pull. Returns LoadingState when a pull is already running, ErrorState whose first
     * argument says whether the failure is network related, or SuccessState(0).
     */
    public final SyncStatus pullReadHistory() {
        // The atomic compareAndSet makes a second concurrent caller get LoadingState instead
        // of sending a duplicate request. It returns before the try, so its finally cannot clear
        // the flag of the running pull.
        if (!pullingFlag.compareAndSet(false, true)) {
            return new LoadingState();
        }
        try {
            final Response<HttpResponse<List<ReadHistoryItem>>> response = syncApi.getReadHistory().execute();
            // The first ErrorState argument is true only when the device is offline, so callers
            // can tell a lost connection from a server rejection.
            if (!response.isSuccessful()) {
                if (NetworkUtils.isConnected()) {
                    return new ErrorState(false, response.raw().message(), null);
                } else {
                    return new ErrorState(true, response.raw().message(), null);
                }
            }

            HttpResponse<List<ReadHistoryItem>> body = response.body();
            // Both the HTTP status and the server's own envelope must report success before
            // anything is stored.
            if (body == null || !body.isSuccessful()) {
                return new ErrorState(false, body == null ? "Server error" : body.getMessage(), null);
            }

            // Set as soon as a valid envelope arrives, before any local write.
            SyncPreferences.INSTANCE.setReadHistorySynced(true);

            /*
             * When we pull read history we need to process related data
             * */
            String gaid = DeviceIdentity.INSTANCE.getGaid();
            String userId = SharedState.getDefault().getUserId();

            List<ReadHistoryItem> history = body.getData();
            // An empty or missing list still calls deleteUnsyncedExcept, with no book ids
            // excluded, and skips the insert and the trim.
            if (history == null || history.isEmpty()) {
                readHistoryDao.deleteUnsyncedExcept(gaid, userId, Collections.emptyList());
                return new SuccessState<>(0);
            }

            // Server items arrive without the local gaid, user id and status; they are stamped so
            // the DAO's gaid and userId queries find them and so they count as synced (0).
            for (ReadHistoryItem item : history) {
                item.gaid = gaid;
                item.userId = userId;
                item.syncStatus = 0;
            }
            readHistoryDao.insertAll(history);

            // The server's book ids become the exclusion list for deleteUnsyncedExcept.
            ArrayList<String> bookIds = new ArrayList<>();
            for (ReadHistoryItem item: history) {
                bookIds.add(item.bookId);
            }
            readHistoryDao.deleteUnsyncedExcept(gaid, userId, bookIds);

            // Trimming after the insert caps the merged list, not just the server part, at 90.
            trimReadHistory(gaid, userId);
            return new SuccessState<>(0);
        } catch (Throwable t) {
            // A throwable counts as a network failure either when ErrorUtils classifies it that
            // way or when the device is offline.
            return new ErrorState(ErrorUtils.isNetworkError(t) || !NetworkUtils.isConnected(), t.getMessage(), t);
        } finally {
            // The finally runs for every return after the flag was claimed, early ones included.
            // The flag is cleared before the signal, so woken waiters that recheck it see false.
            pullingFlag.compareAndSet(true, false);
            ConditionUtil.signalAll(pullDoneCondition, syncLock);
        }
    }

    public final SyncStatus pushReadHistory() {
        // The offline check comes before the flag is claimed, so an offline call returns without
        // touching pushingFlag.
        if (!NetworkUtils.isConnected()) {
            return new ErrorState(true, "Network is not connected", null);
        }

        if (!pushingFlag.compareAndSet(false, true)) {
            return new LoadingState();
        }
        try {
            String gaid = DeviceIdentity.INSTANCE.getGaid();
            if (TextUtils.isEmpty(gaid)) {
                return new ErrorState(true, "Gaid is empty", null);
            }

            String userId = SharedState.getDefault().getUserId();
            // With no unsynced entries nothing is sent and the push counts as successful.
            List<ReadHistoryItem> history = readHistoryDao.getUnsyncedHistory(gaid, userId);
            if (history.isEmpty()) {
                return new SuccessState<>(0);
            }

            final Response<HttpResponse<BookSyncResponseBody>> response = syncApi.pushReadHistory(new ReadHistorySyncRequestBody(history)).execute();
            if (!response.isSuccessful()) {
                return new ErrorState(false, response.raw().message(), null);
            }

            HttpResponse<BookSyncResponseBody> body = response.body();
            if (body == null || !body.isSuccessful()) {
                return new ErrorState(false, body == null ? "Server error" : body.getMessage(), null);
            }

            BookSyncResponseBody syncResults = body.getData();
            if (syncResults == null) {
                return new ErrorState(false, "Body is null", null);
            }

            // The server answers with the book ids it accepted; an empty list is an error even
            // though HTTP and the envelope succeeded.
            List<String> bookIds = syncResults.getBookIds();
            if (bookIds == null || bookIds.isEmpty()) {
                return new ErrorState(false, "Success book ids is empty", null);
            }
            // Only accepted books are settled: status 1 becomes 0 and is saved, status 2 is
            // deleted locally, which completes the removal. Example: pushing A(1), B(2) and C(1)
            // with [A, B] returned leaves A at 0, deletes B and keeps C at 1 for the next push.
            for (ReadHistoryItem item : history) {
                if (bookIds.contains(item.bookId)) {
                    if (item.syncStatus == 1) {
                        item.syncStatus = 0;
                        readHistoryDao.updateItem(item);
                    } else if (item.syncStatus == 2) {
                        readHistoryDao.deleteItem(item);
                    }
                }
            }
            return new SuccessState<>(0);
        } catch (Throwable t) {
            t.printStackTrace();
            return new ErrorState(ErrorUtils.isNetworkError(t) || !NetworkUtils.isConnected(), t.getMessage(), t);
        } finally {
            pushingFlag.compareAndSet(true, false);
            ConditionUtil.signalAll(pushDoneCondition, syncLock);
        }
    }

    /**
     * Returns -1 for an empty id or any failure, 0 when the server reports no changes, and
     * otherwise the number of items the server sent, not the number saved. The load time of the
     * last local chapter is the incremental cursor; with no database or no chapters it is 0 and a
     * full sync runs.
     */
    public int syncChapterList(String bookId) {
        if (bookId == null || bookId.isEmpty()) {
            return -1;
        }

        try {
            BookDatabase bookDatabase = BookDatabaseManager.getInstance().getDatabase(bookId);
            ChapterEntry localLatest = null;
            if (bookDatabase != null) {
                // Reads under the database object's monitor, so it cannot interleave with other
                // blocks that synchronize on the same instance.
                synchronized (bookDatabase) {
                    localLatest = bookDatabase.chapterDao().getLastChapter();
                }
            }

            long since = (localLatest == null) ? 0 : localLatest.getLoadTime();
            ChapterListBody syncData = null;
            try {
                Response<HttpResponse<ChapterListBody>> resp = bookApi.fetchChapterList(bookId, since).execute();
                if (resp.isSuccessful() && resp.body() != null && resp.body().isSuccessful()) {
                    syncData = resp.body().getData();
                }
            } catch (Throwable ignore) {}

            if (syncData == null) {
                return -1;
            }

            List<ChapterListItem> items = syncData.getList();
            if (items == null || items.isEmpty()) {
                return 0;
            }

            // Full sync: only PUBLISHED items are saved, each stamped with latestTs so the next
            // call's cursor becomes that timestamp. Example: 10 items with 8 published saves 8,
            // sets rank to 8 and returns 10.
            if (since == 0) {
                ArrayList<ChapterEntry> all = new ArrayList<>();
                for (ChapterListItem item : items) {
                    if (item.getStatus() == ChapterStatus.PUBLISHED) {
                        ChapterEntry actual = item.toChapterItem();
                        actual.setLoadTime(syncData.getLatestTs());
                        all.add(actual);
                    }
                }
                BookDatabaseManager.getInstance().saveChapters(bookId, all);

                ReadHistoryEntry shelfItem = ShelfManager.INSTANCE.findShelfItem(bookId, true);
                if (shelfItem != null) {
                    shelfItem.rank = all.size();
                    // The unread count is reset to 0 only when neither bit 0x10000 nor bit
                    // 0x10000000 of the shelf status is set.
                    if ((shelfItem.status & 0x10000) != 0x10000
                            && (shelfItem.status & 0x10000000) != 0x10000000) {
                        shelfItem.count = 0;
                    }
                    ShelfManager.INSTANCE.saveShelfItem(shelfItem);
                }
                return items.size();
            }

            // Incremental sync: the count starts from the shelf entry (0 when there is none) and
            // drops by one for each existing chapter that is changed or removed; newly inserted
            // chapters don't lower it.
            ReadHistoryEntry item = ShelfManager.INSTANCE.getShelfItem(bookId);
            int newCount = (item == null) ? 0 : item.count;

            boolean pinnedFlag = false;
            // Every branch that touches an existing chapter deletes its cached text file and
            // resets pageCount, so the stale file no longer exists on disk.
            for (ChapterListItem cli : items) {
                if (cli.getStatus() == ChapterStatus.DELETED) {
                    BookDatabaseManager.getInstance().deleteChapterByChapterId(bookId, cli.getChapterId());
                    deleteChapterCache(bookId, cli.getChapterId());
                    newCount--;
                    pinnedFlag = true;
                } else if (cli.getStatus() == ChapterStatus.PUBLISHED) {
                    ChapterEntry existing = BookDatabaseManager.getInstance().getChapter(bookId, cli.getChapterId());
                    if (existing != null) {
                        existing.chapterName = cli.getName();
                        existing.chapterIndex = cli.getIndex();
                        // An existing chapter that is republished becomes UPDATABLE;
                        // fetchChapterContent raises the count again once its text has been
                        // rewritten.
                        existing.status = ChapterStatus.UPDATABLE;
                        existing.pageCount = 0;
                        BookDatabaseManager.getInstance().updateChapter(bookId, existing);
                        deleteChapterCache(bookId, cli.getChapterId());
                        newCount--;
                    } else {
                        ChapterEntry actual = cli.toChapterItem();
                        BookDatabaseManager.getInstance().saveChapter(bookId, actual);
                    }
                    pinnedFlag = true;
                } else if (cli.getStatus() == ChapterStatus.DRAFT || cli.getStatus() == ChapterStatus.UNPUBLISHED) {
                    ChapterEntry existing = BookDatabaseManager.getInstance().getChapter(bookId, cli.getChapterId());
                    if (existing == null) {
                        // Draft or unpublished chapters unknown locally are skipped entirely,
                        // without setting pinnedFlag.
                        continue;
                    }
                    existing.status = ChapterStatus.UNAVAILABLE;
                    existing.pageCount = 0;
                    BookDatabaseManager.getInstance().updateChapter(bookId, existing);
                    deleteChapterCache(bookId, cli.getChapterId());
                    newCount--;
                    pinnedFlag = true;
                } else {
                    ChapterEntry existing = BookDatabaseManager.getInstance().getChapter(bookId, cli.getChapterId());
                    if (existing != null) {
                        existing.chapterName = cli.getName();
                        existing.chapterIndex = cli.getIndex();
                        existing.status = ChapterStatus.UNAVAILABLE;
                        existing.pageCount = 0;
                        BookDatabaseManager.getInstance().updateChapter(bookId, existing);
                        deleteChapterCache(bookId, cli.getChapterId());
                        newCount--;
                    } else {
                        ChapterEntry actual = cli.toChapterItem();
                        actual.status = ChapterStatus.UNAVAILABLE;
                        BookDatabaseManager.getInstance().saveChapter(bookId, actual);
                    }
                    pinnedFlag = true;
                }
            }

            // Stores the server's latest timestamp for the book once all items have been applied.
            BookDatabaseManager.getInstance().saveTimestamp(bookId, syncData.getLatestTs());

            ReadHistoryEntry shelfItem = ShelfManager.INSTANCE.findShelfItem(bookId, true);
            if (shelfItem != null) {
                // localLatest cannot be null here, because since is nonzero only when a last
                // chapter was found. An entry whose chapterIndex is -2 is moved to the chapter
                // getChapterRange returns from that index, at offset 0.
                if (shelfItem.chapterIndex == -2) {
                    List<ChapterEntry> chapters = BookDatabaseManager.getInstance().getChapterRange(bookId, localLatest.getChapterIndex(), 1);
                    if (chapters.size() > 0) {
                        ChapterEntry chapter = chapters.get(0);
                        shelfItem.chapterId = chapter.chapterId;
                        shelfItem.chapterIndex = chapter.chapterIndex;
                        shelfItem.charOffset = 0;
                    }
                }
                // Rank is recounted from the database after the changes, the count is clamped, so
                // 1 with three changes gives 0 rather than -2, and pinned reflects whether any
                // change was applied.
                int rank = BookDatabaseManager.getInstance().getChapterCount(bookId);
                shelfItem.rank = rank;
                shelfItem.count = Math.max(0, newCount);
                shelfItem.pinned = pinnedFlag;
                // Setting bit 0x10000000 keeps a later full sync from resetting the count.
                shelfItem.status |= 0x10000000;
                ShelfManager.INSTANCE.saveShelfItem(shelfItem);
            }

            return items.size();
        } catch (Throwable t) {
        }
        return -1;
    }

    /**
     * Returns true only when the chapter text was written to filePath; any failure, empty content
     * or throwable returns false.
     */
    public boolean fetchChapterContent(String bookId, String filePath, ChapterEntry chapter) {
        try {
            String chapterId = chapter.getChapterId();
            Response<HttpResponse<TextChapterContentModel>> response =
                bookApi.getChapterContent(chapterId).execute();
            if (!response.isSuccessful()) {
                return false;
            }

            HttpResponse<TextChapterContentModel> body = response.body();
            if (body == null || !body.isSuccessful()) {
                return false;
            }
            TextChapterContentModel contentModel = body.getData();
            String content = (contentModel == null) ? null : contentModel.getContent();
            if (content == null || content.isEmpty()) {
                return false;
            }

            // Ensures the title heads the file. Example: title "Chapter 1" with content "  Text"
            // is trimmed and becomes "Chapter 1\nText"; content already starting with "Chapter
            // 1\n" or "Chapter 1\r\n" is left as is.
            content = content.trim();
            String title = chapter.getChapterName();
            if (!TextUtils.isEmpty(title)) {
                if (!content.startsWith(title + "\n") && !content.startsWith(title + "\r\n")) {
                    content = title + "\n" + content;
                }
            }
            boolean result = com.blankj.utilcode.util.FileIOUtils.writeFileFromString(filePath, content);
            // Counterpart of the decrements in syncChapterList: a rewritten UPDATABLE chapter
            // raises the shelf count, but only when bit 0x10000 is set.
            if (result && chapter.getStatus() == ChapterStatus.UPDATABLE) {
                ReadHistoryEntry shelfItem = ShelfManager.INSTANCE.getShelfItem(bookId);
                if (shelfItem != null && (shelfItem.status & 0x10000) == 0x10000) {
                    shelfItem.count++;
                    ShelfManager.INSTANCE.saveShelfItem(shelfItem);
                }
            }

            return result;
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads from both constructing an instance.
     */
    public static BookRepository getInstance() {
        if (instance == null) {
            synchronized (BookRepository.class) {
                if (instance == null) {
                    instance = new BookRepository();
                }
            }
        }

        return instance;
    }

    public void saveBookRecordAsync(BookRecord bookRecord) {
        // Returns at once; the record is handled by the DispatchTask on the shared executor.
        ExecutorHolder.executor.execute(new DispatchTask(this, bookRecord));
    }

    public final void deleteChapterCache(String bookId, String chapterId) {
        // The same bookDir/chapterId layout that needsChapterDownload checks; nothing is deleted
        // when the book path is null or empty.
        String bookPath = CachePathsKt.getBookTextFile(bookId);
        if (bookPath != null && !bookPath.isEmpty()) {
            com.blankj.utilcode.util.FileUtils.delete(new StringBuilder(bookPath).append(File.separator).append(chapterId).toString());
        }
    }

    public void prefetchBookAsync(String bookId, String realBookId) {
        // The cache key prefers realBookId over bookId; when both are empty no task is queued.
        String filePath;
        if (!TextUtils.isEmpty(realBookId)) {
            filePath = realBookId;
        } else if (!TextUtils.isEmpty(bookId)) {
            filePath = bookId;
        } else {
            return;
        }

        ExecutorHolder.executor.execute(new PrefetchTask(this, bookId, realBookId, filePath));
    }

    public List<ChapterEntry> getLocalChapters(String bookId) {
        return BookDatabaseManager.getInstance().getAllChapters(bookId);
    }

    public HttpResponse<BookDetailWithChapterModel> getBookDetail(String bookId, boolean requestRealtime) {
        // The cached detail is read first and tagged fromCache. The network is asked only when
        // that read failed or a realtime request was made, and the remote result replaces it only
        // when it succeeds.
        HttpResponse<BookDetailWithChapterModel> result = localDataSource.getBookDetail(bookId);
        result.fromCache = true;

        try {
            if (!result.isSuccessful() || requestRealtime) {
                // Chapters are requested in realtime when the first chapter's text file is missing
                // or empty.
                boolean requestChapterRealtime = needsChapterDownload(bookId);
                HttpResponse<BookDetailWithChapterModel> remoteData = fetchBookDetail(bookId, "", requestChapterRealtime);
                if (remoteData != null && remoteData.isSuccessful()) {
                    return remoteData;
                }
            }
            return result;
        } catch (Throwable t) {
            // On a throwable a successful cached result still wins over an error response.
            if (result.isSuccessful()) {
                return result;
            }
            return HttpResponse.excepted(t);
        }
    }

    public HttpResponse<BookDetailWithChapterModel> fetchBookDetailRemote(String bookId,
                                                                          boolean requestChapterRealtime) {
        return fetchBookDetail(bookId, "", requestChapterRealtime);
    }

    /**
     * Returns the server envelope even when it reports failure, or null when the body is missing;
     * only successful data is written through localDataSource before returning.
     */
    public final HttpResponse<BookDetailWithChapterModel> fetchBookDetail(String bookId, String realBookId,
                                                                          boolean requestChapterRealtime) {
        try {
            int chapterRealtime = 0;
            // Passes 3 as chapterRealtime only when realBookId is empty and bookId is not;
            // otherwise 0.
            if (TextUtils.isEmpty(realBookId) && !TextUtils.isEmpty(bookId)) {
                chapterRealtime = 3;
            }

            Call<HttpResponse<BookDetailWithChapterModel>> call =
                bookApi.fetchBookDetail(bookId, realBookId, requestChapterRealtime, chapterRealtime);

            final Response<HttpResponse<BookDetailWithChapterModel>> response = call.execute();
            if (!response.isSuccessful()) {
                return HttpResponse.requestFailed(response.raw().message());
            }

            HttpResponse<BookDetailWithChapterModel> lightHouseResponse = response.body();
            if (lightHouseResponse != null && lightHouseResponse.isSuccessful()) {
                BookDetailWithChapterModel result = lightHouseResponse.getData();
                localDataSource.saveBookDetailWithChapter(result, false);
            }
            return lightHouseResponse;
        } catch (Throwable t) {
            return HttpResponse.excepted(t);
        }
    }

    public LiveData<EldaRioBookModel> loadRecommendBook(String bookId,
                                                              String realBookId) {
        // Same key rule as prefetchBookAsync, falling back to an empty string when both ids are
        // empty.
        String filePath = !TextUtils.isEmpty(realBookId) ? realBookId
                                                         : !TextUtils.isEmpty(bookId) ? bookId : "";
        return new NetworkBoundResource<EldaRioBookModel, HttpResponse<EldaRioBookModel>>() {

            @Override
            public boolean saveCallResult(HttpResponse<EldaRioBookModel> item) {
                // Only the data of a successful response is cached under the key; any other
                // response reports false.
                return item != null && item.isSuccessful()
                    ? localDataSource.cacheEldaRio(filePath, item.getData())
                    : false;
            }

            @Override
            public boolean shouldFetch(EldaRioBookModel data) {
                // Always true, so every load also requests fresh recommendations in addition to
                // the stored value.
                return true;
            }

            @Override
            public boolean isConnected(EldaRioBookModel data) {
                return NetworkUtils.isConnected();
            }

            @Override
            public LiveData<EldaRioBookModel> loadFromDb() {
                return localDataSource.loadEldaRio(filePath);
            }

            @Override
            public LiveData<HttpResponse<EldaRioBookModel>> createCall() {
                return bookApi.fetchRecommendBooks(bookId, realBookId);
            }
        }.asLiveData();
    }

    public void saveReviewAsync(UserReviewItem userReview) {
        ExecutorHolder.executor.execute(new DispatchRunnable(this, userReview));
    }

    public LiveData<UserReviewItem> observeUserReview(String userId, String bookId) {
        return androidx.lifecycle.Transformations.map(bookApi.fetchUserReview(userId, bookId), new UserReviewMapper(this, bookId));
    }

    public LiveData<UserReviewItem> observeUserReviews(String[] bookIds) {
        return userReviewDao.getReviewsLiveData(bookIds);
    }

    /**
     * The online book behind one of the user's own files: its detail is looked up by the file id
     * and given as a shelf entry, or null when the server knows no such book.
     */
    public LiveData<ReadHistoryEntry> getBook(String fileId) {
        androidx.lifecycle.MutableLiveData<ReadHistoryEntry> result = new androidx.lifecycle.MutableLiveData<>();
        ExecutorHolder.executor.execute(() -> {
            // Looks the book up by realBookId only, so chapterRealtime is 0 and chapters are not
            // requested in realtime.
            HttpResponse<BookDetailWithChapterModel> response = fetchBookDetail("", fileId, false);
            BookDetailWithChapterModel detail = response != null && response.isSuccessful() ? response.getData() : null;
            // postValue because this runs on the executor thread; null is posted both for failures
            // and for an empty detail.
            result.postValue(detail == null ? null : new ReadHistoryEntry(detail, null));
        });
        return result;
    }

    public LiveData<BookRecord> observeBookRecord(String bookId) {
        return bookRecordDao.getBookRecordLiveData(bookId);
    }

    // True when the first chapter of the book has no cached text file yet.
    public final boolean needsChapterDownload(String id) {
        String bookPath = CachePathsKt.getBookTextFile(id);
        if (bookPath == null || bookPath.isEmpty()) {
            return true;
        }

        // Passing -1 with limit 1 is how the first chapter is fetched; a book with no chapters
        // counts as needing a download.
        List<ChapterEntry> chapters = BookDatabaseManager.getInstance().getChapterRange(id, -1, 1);
        if (chapters.isEmpty()) {
            return true;
        }

        String chapterPath = new StringBuilder(bookPath).append(File.separator).append(chapters.get(0).chapterId).toString();
        File chapterFile = new File(chapterPath);
        // A file of zero length counts as missing, just like a file that doesn't exist.
        return !chapterFile.exists() || chapterFile.length() <= 0;
    }
}

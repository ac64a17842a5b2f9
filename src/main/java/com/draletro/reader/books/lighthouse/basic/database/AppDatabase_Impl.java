/*
 * Describes an SQLite database of eleven tables for a book reader to the Room library and hands
 * out one shared data-access object per table group. Room drives it in this order:
 * createOpenHelper wraps an anonymous RoomOpenHelper.Delegate, whose methods create, drop, check
 * and open the schema as the file is first built, migrated or reopened. clearAllTables deletes
 * every row while keeping the tables. createInvalidationTracker registers the same eleven table
 * names so observers hear about writes. The eleven DAO getters each build their implementation
 * lazily under a lock on this instance, so callers on any thread share one object per DAO.
 */
package com.draletro.reader.books.lighthouse.basic.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.book.BookItemDao;
import app.book.BookItemDaoImpl;
import search.DownloadTaskDao;
import search.DownloadTaskDaoImpl;
import app.chapter.dao.ReadHistoryDao;
import app.chapter.dao.ReadHistoryDaoImpl;
import app.book.UserReviewDao;
import app.book.UserReviewDaoImpl;

import app.book.BookmarkDao;
import app.book.BookmarkDaoImpl;
import app.offline.OfflinePushRecordDao;
import app.offline.OfflinePushRecordDaoImpl;
import app.offline.UserBehaviorDao;
import app.offline.UserBehaviorDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.chapter.dao.BookRecordDao;
import app.chapter.dao.BookRecordDaoImpl;

import search.HotSearchDao;
import search.HotSearchDaoImpl;
import app.chapter.dao.ShelfDao;
import app.chapter.dao.ShelfDaoImpl;

/**
 * Concrete AppDatabase bound to the Room runtime. The eleven table names appear in five places:
 * createAllTables, dropAllTables, onValidateSchema, clearAllTables and createInvalidationTracker.
 * Adding, renaming or reshaping a table means editing all five in step, or the file will fail
 * validation, keep stale rows or miss change notifications.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cache for the DAO returned by bookRecordDao(). Like every field in this block it starts null
     * and is filled once by its getter. volatile lets the unlocked first read in the getter see an
     * instance fully published by another thread.
     */
    public volatile BookRecordDao bookRecordDao;
    public volatile BookItemDao bookItemDao;
    public volatile UserReviewDao userReviewDao;
    public volatile ReadHistoryDao readHistoryDao;
    public volatile DownloadTaskDao downloadTaskDao;
    public volatile HotSearchDao searchHistoryDao;
    public volatile OfflinePushRecordDao offlinePushRecordDao;
    public volatile ShelfDao shelfDao;
    public volatile UserBehaviorDao userBehaviorDao;
    public volatile BookmarkDao bookmarkDao;
    /**
     * Fully qualified because the imported app.book.BookmarkDao already owns the simple name
     * BookmarkDao; this field and txtBookmarkDao() use the separate type in app.chapter.dao.
     */
    public volatile app.chapter.dao.BookmarkDao txtBookmarkDao;

    /**
     * Room calls this once while building the database, and the returned helper is what
     * getOpenHelper() later hands out. It wires the schema delegate below into RoomOpenHelper and
     * then asks the configured factory for the real SQLite helper.
     */
    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 9 passed to the delegate is the schema version. RoomOpenHelper compares it with the
        // version stored in the file to decide between creating, migrating or just opening.
        // Raising it without a matching migration or destructive fallback makes opening an older
        // file fail.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistoryItem` (`key` TEXT NOT NULL, `searchType` INTEGER NOT NULL, `searchTime` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `BookItem` (`bookId` TEXT NOT NULL, `lastFileId` TEXT NOT NULL, `fileIds` TEXT NOT NULL, `localPath` TEXT NOT NULL, `bookName` TEXT NOT NULL, `downLoadUrl` TEXT NOT NULL, `sizeB` INTEGER NOT NULL, `source` INTEGER NOT NULL, `coverPath` TEXT, `blockId` TEXT, `blockTitle` TEXT, `searchName` TEXT, `searchAuthorName` TEXT, `bookDetailUrl` TEXT, `psid` TEXT, `isbn1` TEXT, `isbn2` TEXT, `isbn3` TEXT, `position` INTEGER, `position2` INTEGER, `readPercent` REAL, `userId` TEXT NOT NULL, `readTime` INTEGER NOT NULL, `addTime` INTEGER NOT NULL, PRIMARY KEY(`bookId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadTaskItem` (`bookId` TEXT NOT NULL, `savePath` TEXT NOT NULL, `downloadUrl` TEXT NOT NULL, `totalByte` INTEGER NOT NULL, `speed` TEXT, `downloadStatus` TEXT NOT NULL, `offsetByte` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`bookId`))");
                // Composite key (book_id, position, position2). Two bookmarks in the same book at
                // the same pair of positions count as the same row, whatever their content or
                // type.
                db.execSQL("CREATE TABLE IF NOT EXISTS `book_mark` (`book_id` TEXT NOT NULL, `position` INTEGER NOT NULL, `position2` INTEGER NOT NULL, `content` TEXT, `bookType` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `chapter_name` TEXT, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`book_id`, `position`, `position2`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_reviews` (`file_id` TEXT NOT NULL, `book_id` TEXT NOT NULL, `book_name` TEXT, `author` TEXT, `comment` TEXT, `commented` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `review_id` TEXT, `score` TEXT, `subscribed` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
                // Keyed by the pair (behavior_name, first). The same behavior name can therefore
                // hold two rows that differ only in first, and a third row for that name collides
                // with one of them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_behavior` (`behavior_name` TEXT NOT NULL, `time` INTEGER NOT NULL, `first` INTEGER NOT NULL, PRIMARY KEY(`behavior_name`, `first`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `offline_push_record` (`type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `last_push_time` INTEGER NOT NULL, `push_count` INTEGER NOT NULL, PRIMARY KEY(`type`, `timestamp`))");
                // Keyed by (book_id, user_id). The same book on two users' shelves is two rows;
                // one user cannot hold the same book twice.
                db.execSQL("CREATE TABLE IF NOT EXISTS `shelf` (`book_id` TEXT NOT NULL, `book_name` TEXT, `source` INTEGER NOT NULL, `cover_url` TEXT, `status` INTEGER NOT NULL, `block_title` TEXT, `block_id` TEXT, `search_name` TEXT, `search_author_name` TEXT, `psid` TEXT, `chapter_id` TEXT, `chapter_index` INTEGER NOT NULL, `char_offset` INTEGER NOT NULL, `read_percent` REAL NOT NULL, `add_time` INTEGER NOT NULL, `read_time` INTEGER NOT NULL, `max_chapter_id` TEXT, `has_update` INTEGER NOT NULL, `chapter_count` INTEGER NOT NULL, `downloaded_chapter_count` INTEGER NOT NULL, `gaid` TEXT NOT NULL, `user_id` TEXT NOT NULL, `sync_status` INTEGER NOT NULL, PRIMARY KEY(`book_id`, `user_id`))");
                // Key is (book_id, chapter_id, char_offset, user_id). mark_id is NOT NULL but
                // outside the key, so two marks with different mark_id at the same spot for the
                // same user collide.
                db.execSQL("CREATE TABLE IF NOT EXISTS `txt_bookmark` (`mark_id` TEXT NOT NULL, `book_id` TEXT NOT NULL, `chapter_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `char_offset` INTEGER NOT NULL, `chapter_name` TEXT, `content` TEXT, `book_type` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `gaid` TEXT NOT NULL, `user_id` TEXT NOT NULL, `sync_status` INTEGER NOT NULL, PRIMARY KEY(`book_id`, `chapter_id`, `char_offset`, `user_id`))");
                // first_open and first_scroll are nullable and default to true when an insert
                // leaves them out. onValidateSchema expects the same default text "true" for both.
                db.execSQL("CREATE TABLE IF NOT EXISTS `book_record` (`book_id` TEXT NOT NULL, `first_open` INTEGER DEFAULT true, `first_scroll` INTEGER DEFAULT true, PRIMARY KEY(`book_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `read_history` (`book_id` TEXT NOT NULL, `book_name` TEXT NOT NULL, `author_name` TEXT, `cover_id` TEXT NOT NULL, `source` INTEGER NOT NULL, `read_time` INTEGER NOT NULL, `chapter_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `char_offset` INTEGER NOT NULL, `read_percent` REAL NOT NULL, `gaid` TEXT NOT NULL, `user_id` TEXT NOT NULL, `sync_status` INTEGER NOT NULL, PRIMARY KEY(`book_id`, `user_id`))");
                // Room's bookkeeping table. The hash written into it must equal the first string
                // passed to RoomOpenHelper at the end of the delegate; RoomOpenHelper reads it
                // back on later opens to check that the file was built from this schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '78596eb0fb44f7ac001c9616a1f8808a')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `SearchHistoryItem`");
                db.execSQL("DROP TABLE IF EXISTS `BookItem`");
                db.execSQL("DROP TABLE IF EXISTS `DownloadTaskItem`");
                db.execSQL("DROP TABLE IF EXISTS `book_mark`");
                db.execSQL("DROP TABLE IF EXISTS `user_reviews`");
                db.execSQL("DROP TABLE IF EXISTS `user_behavior`");
                db.execSQL("DROP TABLE IF EXISTS `offline_push_record`");
                db.execSQL("DROP TABLE IF EXISTS `shelf`");
                db.execSQL("DROP TABLE IF EXISTS `txt_bookmark`");
                db.execSQL("DROP TABLE IF EXISTS `book_record`");
                db.execSQL("DROP TABLE IF EXISTS `read_history`");
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored first because internalInitInvalidationTracker and the
                // callbacks below may use this.mDatabase. The tracker is set up on this connection
                // before any callback's onOpen runs, so callbacks that write already see change
                // tracking in place.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        // Only here do callbacks get a real call; each registered callback
                        // receives the open connection in list order.
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The map capacity equals the column count: 3 here, 24 for BookItem, 23 for shelf.
                // Keep these in step when columns are added, though a wrong capacity only costs
                // resizing.
                HashMap hashMap = new HashMap(3);
                hashMap.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
                hashMap.put("searchType", new TableInfo.Column("searchType", "INTEGER", true, 0, null, 1));
                hashMap.put("searchTime", new TableInfo.Column("searchTime", "INTEGER", true, 0, null, 1));
                // The two empty sets mean no foreign keys and no indices are expected on this
                // table.
                TableInfo expected = new TableInfo("SearchHistoryItem", hashMap, new HashSet(0), new HashSet(0));
                // TableInfo.read builds the same description from the tables actually present in
                // db, so equals compares columns, keys and indices as found on disk.
                TableInfo found = TableInfo.read(db, "SearchHistoryItem");
                // Returns on the first mismatch, so only one bad table is reported per open. The
                // message carries both descriptions to show which column differs.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "SearchHistoryItem(com.draletro.reader.books.lighthouse.basic.database.search.SearchHistoryItem).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                HashMap hashMap2 = new HashMap(24);
                // Key position 1 and NOT NULL, which matches PRIMARY KEY(`bookId`) in
                // createAllTables.
                hashMap2.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1, null, 1));
                hashMap2.put("lastFileId", new TableInfo.Column("lastFileId", "TEXT", true, 0, null, 1));
                hashMap2.put("fileIds", new TableInfo.Column("fileIds", "TEXT", true, 0, null, 1));
                hashMap2.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
                hashMap2.put("bookName", new TableInfo.Column("bookName", "TEXT", true, 0, null, 1));
                hashMap2.put("downLoadUrl", new TableInfo.Column("downLoadUrl", "TEXT", true, 0, null, 1));
                hashMap2.put("sizeB", new TableInfo.Column("sizeB", "INTEGER", true, 0, null, 1));
                hashMap2.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, 1));
                // From here to isbn3 the TEXT columns are nullable (false flag), matching the
                // columns written without NOT NULL above. The INTEGER and REAL columns up to
                // readPercent are likewise nullable.
                hashMap2.put("coverPath", new TableInfo.Column("coverPath", "TEXT", false, 0, null, 1));
                hashMap2.put("blockId", new TableInfo.Column("blockId", "TEXT", false, 0, null, 1));
                hashMap2.put("blockTitle", new TableInfo.Column("blockTitle", "TEXT", false, 0, null, 1));
                hashMap2.put("searchName", new TableInfo.Column("searchName", "TEXT", false, 0, null, 1));
                hashMap2.put("searchAuthorName", new TableInfo.Column("searchAuthorName", "TEXT", false, 0, null, 1));
                hashMap2.put("bookDetailUrl", new TableInfo.Column("bookDetailUrl", "TEXT", false, 0, null, 1));
                hashMap2.put("psid", new TableInfo.Column("psid", "TEXT", false, 0, null, 1));
                hashMap2.put("isbn1", new TableInfo.Column("isbn1", "TEXT", false, 0, null, 1));
                hashMap2.put("isbn2", new TableInfo.Column("isbn2", "TEXT", false, 0, null, 1));
                hashMap2.put("isbn3", new TableInfo.Column("isbn3", "TEXT", false, 0, null, 1));
                hashMap2.put("position", new TableInfo.Column("position", "INTEGER", false, 0, null, 1));
                hashMap2.put("position2", new TableInfo.Column("position2", "INTEGER", false, 0, null, 1));
                hashMap2.put("readPercent", new TableInfo.Column("readPercent", "REAL", false, 0, null, 1));
                hashMap2.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
                hashMap2.put("readTime", new TableInfo.Column("readTime", "INTEGER", true, 0, null, 1));
                hashMap2.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 0, null, 1));
                TableInfo expected2 = new TableInfo("BookItem", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo found2 = TableInfo.read(db, "BookItem");
                if (!expected2.equals(found2)) {
                    return new RoomOpenHelper.ValidationResult(false, "BookItem(com.draletro.reader.books.lighthouse.basic.database.book.BookItem).\n Expected:\n" + expected2 + "\n Found:\n" + found2);
                }
                HashMap hashMap3 = new HashMap(8);
                // bookId alone is the key here as in BookItem, so at most one download row exists
                // per book.
                hashMap3.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1, null, 1));
                hashMap3.put("savePath", new TableInfo.Column("savePath", "TEXT", true, 0, null, 1));
                hashMap3.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", true, 0, null, 1));
                hashMap3.put("totalByte", new TableInfo.Column("totalByte", "INTEGER", true, 0, null, 1));
                hashMap3.put("speed", new TableInfo.Column("speed", "TEXT", false, 0, null, 1));
                hashMap3.put("downloadStatus", new TableInfo.Column("downloadStatus", "TEXT", true, 0, null, 1));
                hashMap3.put("offsetByte", new TableInfo.Column("offsetByte", "INTEGER", true, 0, null, 1));
                hashMap3.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                TableInfo expected3 = new TableInfo("DownloadTaskItem", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo found3 = TableInfo.read(db, "DownloadTaskItem");
                if (!expected3.equals(found3)) {
                    return new RoomOpenHelper.ValidationResult(false, "DownloadTaskItem(com.draletro.reader.books.lighthouse.basic.database.download.DownloadTaskItem).\n Expected:\n" + expected3 + "\n Found:\n" + found3);
                }
                HashMap hashMap4 = new HashMap(9);
                hashMap4.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, 1));
                // Positions 1, 2 and 3 on book_id, position and position2 reproduce the order
                // PRIMARY KEY(`book_id`, `position`, `position2`). Swapping two of these numbers
                // would fail validation even though the same columns are keyed.
                hashMap4.put("position", new TableInfo.Column("position", "INTEGER", true, 2, null, 1));
                hashMap4.put("position2", new TableInfo.Column("position2", "INTEGER", true, 3, null, 1));
                hashMap4.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                hashMap4.put("bookType", new TableInfo.Column("bookType", "INTEGER", true, 0, null, 1));
                hashMap4.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                hashMap4.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0, null, 1));
                hashMap4.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap4.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                TableInfo expected4 = new TableInfo("book_mark", hashMap4, new HashSet(0), new HashSet(0));
                TableInfo found4 = TableInfo.read(db, "book_mark");
                if (!expected4.equals(found4)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_mark(com.draletro.reader.books.lighthouse.basic.database.book.Bookmark).\n Expected:\n" + expected4 + "\n Found:\n" + found4);
                }
                HashMap hashMap5 = new HashMap(10);
                // file_id is NOT NULL but has key position 0; only book_id (position 1) keys this
                // table, so a book has one review row regardless of file.
                hashMap5.put("file_id", new TableInfo.Column("file_id", "TEXT", true, 0, null, 1));
                hashMap5.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, 1));
                hashMap5.put("book_name", new TableInfo.Column("book_name", "TEXT", false, 0, null, 1));
                hashMap5.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
                hashMap5.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, 1));
                hashMap5.put("commented", new TableInfo.Column("commented", "INTEGER", true, 0, null, 1));
                hashMap5.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, 1));
                hashMap5.put("review_id", new TableInfo.Column("review_id", "TEXT", false, 0, null, 1));
                hashMap5.put("score", new TableInfo.Column("score", "TEXT", false, 0, null, 1));
                hashMap5.put("subscribed", new TableInfo.Column("subscribed", "INTEGER", true, 0, null, 1));
                TableInfo expected5 = new TableInfo("user_reviews", hashMap5, new HashSet(0), new HashSet(0));
                TableInfo found5 = TableInfo.read(db, "user_reviews");
                if (!expected5.equals(found5)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_reviews(com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem).\n Expected:\n" + expected5 + "\n Found:\n" + found5);
                }
                HashMap hashMap6 = new HashMap(3);
                hashMap6.put("behavior_name", new TableInfo.Column("behavior_name", "TEXT", true, 1, null, 1));
                hashMap6.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                // first carries key position 2 after behavior_name at 1, the order in PRIMARY
                // KEY(`behavior_name`, `first`).
                hashMap6.put("first", new TableInfo.Column("first", "INTEGER", true, 2, null, 1));
                TableInfo expected6 = new TableInfo("user_behavior", hashMap6, new HashSet(0), new HashSet(0));
                TableInfo found6 = TableInfo.read(db, "user_behavior");
                if (!expected6.equals(found6)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_behavior(com.draletro.reader.books.lighthouse.basic.database.push.UserBehaviorItem).\n Expected:\n" + expected6 + "\n Found:\n" + found6);
                }
                HashMap hashMap7 = new HashMap(4);
                hashMap7.put("type", new TableInfo.Column("type", "INTEGER", true, 1, null, 1));
                // timestamp is second in the key after type, so rows differ by the (type,
                // timestamp) pair.
                hashMap7.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2, null, 1));
                hashMap7.put("last_push_time", new TableInfo.Column("last_push_time", "INTEGER", true, 0, null, 1));
                hashMap7.put("push_count", new TableInfo.Column("push_count", "INTEGER", true, 0, null, 1));
                TableInfo expected7 = new TableInfo("offline_push_record", hashMap7, new HashSet(0), new HashSet(0));
                TableInfo found7 = TableInfo.read(db, "offline_push_record");
                if (!expected7.equals(found7)) {
                    return new RoomOpenHelper.ValidationResult(false, "offline_push_record(com.draletro.reader.books.lighthouse.basic.database.push.OfflinePushRecordItem).\n Expected:\n" + expected7 + "\n Found:\n" + found7);
                }
                HashMap hashMap8 = new HashMap(23);
                hashMap8.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, 1));
                hashMap8.put("book_name", new TableInfo.Column("book_name", "TEXT", false, 0, null, 1));
                hashMap8.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, 1));
                hashMap8.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, 1));
                hashMap8.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                hashMap8.put("block_title", new TableInfo.Column("block_title", "TEXT", false, 0, null, 1));
                hashMap8.put("block_id", new TableInfo.Column("block_id", "TEXT", false, 0, null, 1));
                hashMap8.put("search_name", new TableInfo.Column("search_name", "TEXT", false, 0, null, 1));
                hashMap8.put("search_author_name", new TableInfo.Column("search_author_name", "TEXT", false, 0, null, 1));
                hashMap8.put("psid", new TableInfo.Column("psid", "TEXT", false, 0, null, 1));
                hashMap8.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", false, 0, null, 1));
                hashMap8.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0, null, 1));
                hashMap8.put("char_offset", new TableInfo.Column("char_offset", "INTEGER", true, 0, null, 1));
                // read_percent is REAL and NOT NULL here, unlike the nullable readPercent in
                // BookItem; each table must match its own CREATE statement.
                hashMap8.put("read_percent", new TableInfo.Column("read_percent", "REAL", true, 0, null, 1));
                hashMap8.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0, null, 1));
                hashMap8.put("read_time", new TableInfo.Column("read_time", "INTEGER", true, 0, null, 1));
                hashMap8.put("max_chapter_id", new TableInfo.Column("max_chapter_id", "TEXT", false, 0, null, 1));
                hashMap8.put("has_update", new TableInfo.Column("has_update", "INTEGER", true, 0, null, 1));
                hashMap8.put("chapter_count", new TableInfo.Column("chapter_count", "INTEGER", true, 0, null, 1));
                hashMap8.put("downloaded_chapter_count", new TableInfo.Column("downloaded_chapter_count", "INTEGER", true, 0, null, 1));
                hashMap8.put("gaid", new TableInfo.Column("gaid", "TEXT", true, 0, null, 1));
                // user_id is key position 2, after book_id at 1, matching the shelf key (book_id,
                // user_id).
                hashMap8.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2, null, 1));
                hashMap8.put("sync_status", new TableInfo.Column("sync_status", "INTEGER", true, 0, null, 1));
                TableInfo expected8 = new TableInfo("shelf", hashMap8, new HashSet(0), new HashSet(0));
                TableInfo found8 = TableInfo.read(db, "shelf");
                if (!expected8.equals(found8)) {
                    return new RoomOpenHelper.ValidationResult(false, "shelf(com.draletro.reader.basic.database.entities.ShelfItem).\n Expected:\n" + expected8 + "\n Found:\n" + found8);
                }
                HashMap hashMap9 = new HashMap(13);
                // Worked key check for txt_bookmark: mark_id 0, book_id 1, chapter_id 2,
                // char_offset 3, user_id 4. This yields the four-column key (book_id, chapter_id,
                // char_offset, user_id) and leaves mark_id outside it.
                hashMap9.put("mark_id", new TableInfo.Column("mark_id", "TEXT", true, 0, null, 1));
                hashMap9.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, 1));
                hashMap9.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", true, 2, null, 1));
                hashMap9.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0, null, 1));
                hashMap9.put("char_offset", new TableInfo.Column("char_offset", "INTEGER", true, 3, null, 1));
                hashMap9.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0, null, 1));
                hashMap9.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                hashMap9.put("book_type", new TableInfo.Column("book_type", "INTEGER", true, 0, null, 1));
                hashMap9.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0, null, 1));
                hashMap9.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap9.put("gaid", new TableInfo.Column("gaid", "TEXT", true, 0, null, 1));
                hashMap9.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 4, null, 1));
                hashMap9.put("sync_status", new TableInfo.Column("sync_status", "INTEGER", true, 0, null, 1));
                TableInfo expected9 = new TableInfo("txt_bookmark", hashMap9, new HashSet(0), new HashSet(0));
                TableInfo found9 = TableInfo.read(db, "txt_bookmark");
                if (!expected9.equals(found9)) {
                    return new RoomOpenHelper.ValidationResult(false, "txt_bookmark(com.draletro.reader.basic.database.entities.TXTBookmark).\n Expected:\n" + expected9 + "\n Found:\n" + found9);
                }
                HashMap hashMap10 = new HashMap(3);
                hashMap10.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, 1));
                // Both flags are nullable with default "true"; the default string must match the
                // DEFAULT clause in createAllTables for validation to pass.
                hashMap10.put("first_open", new TableInfo.Column("first_open", "INTEGER", false, 0, "true", 1));
                hashMap10.put("first_scroll", new TableInfo.Column("first_scroll", "INTEGER", false, 0, "true", 1));
                TableInfo expected10 = new TableInfo("book_record", hashMap10, new HashSet(0), new HashSet(0));
                TableInfo found10 = TableInfo.read(db, "book_record");
                if (!expected10.equals(found10)) {
                    return new RoomOpenHelper.ValidationResult(false, "book_record(com.draletro.reader.basic.database.entities.TXTBookRecordItem).\n Expected:\n" + expected10 + "\n Found:\n" + found10);
                }
                HashMap hashMap11 = new HashMap(13);
                hashMap11.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, 1));
                hashMap11.put("book_name", new TableInfo.Column("book_name", "TEXT", true, 0, null, 1));
                hashMap11.put("author_name", new TableInfo.Column("author_name", "TEXT", false, 0, null, 1));
                hashMap11.put("cover_id", new TableInfo.Column("cover_id", "TEXT", true, 0, null, 1));
                hashMap11.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, 1));
                hashMap11.put("read_time", new TableInfo.Column("read_time", "INTEGER", true, 0, null, 1));
                hashMap11.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", true, 0, null, 1));
                hashMap11.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0, null, 1));
                hashMap11.put("char_offset", new TableInfo.Column("char_offset", "INTEGER", true, 0, null, 1));
                hashMap11.put("read_percent", new TableInfo.Column("read_percent", "REAL", true, 0, null, 1));
                hashMap11.put("gaid", new TableInfo.Column("gaid", "TEXT", true, 0, null, 1));
                // user_id at position 2 with book_id at 1 mirrors the shelf key: one history row
                // per book per user.
                hashMap11.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2, null, 1));
                hashMap11.put("sync_status", new TableInfo.Column("sync_status", "INTEGER", true, 0, null, 1));
                TableInfo expected11 = new TableInfo("read_history", hashMap11, new HashSet(0), new HashSet(0));
                TableInfo found11 = TableInfo.read(db, "read_history");
                if (!expected11.equals(found11)) {
                    return new RoomOpenHelper.ValidationResult(false, "read_history(com.draletro.reader.basic.database.entities.ReadHistoryItem).\n Expected:\n" + expected11 + "\n Found:\n" + found11);
                }
                // Reached only when all eleven tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "78596eb0fb44f7ac001c9616a1f8808a", "90f6692286396624686853e8560fc215");
        Context context = configuration.context;
        String name = configuration.name;
        // The configuration's context is required to build the SQLite helper; a null context stops
        // database creation here with an IllegalArgumentException instead of failing later inside
        // the factory.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Bundles the context, the file name from Room's configuration and openHelper as the
        // callback, so the helper's create, upgrade and open events reach the delegate above.
        SupportSQLiteOpenHelper.Configuration config = new SupportSQLiteOpenHelper.Configuration(context, name, openHelper, false, false);
        // The configured factory decides which SQLite helper actually opens the file; this class
        // only supplies the configuration.
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, unless the database was built to allow
        // main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The deletes run in one transaction, so other readers see either all eleven tables
            // full or all empty.
            super.beginTransaction();
            db.execSQL("DELETE FROM `SearchHistoryItem`");
            db.execSQL("DELETE FROM `BookItem`");
            db.execSQL("DELETE FROM `DownloadTaskItem`");
            db.execSQL("DELETE FROM `book_mark`");
            db.execSQL("DELETE FROM `user_reviews`");
            db.execSQL("DELETE FROM `user_behavior`");
            db.execSQL("DELETE FROM `offline_push_record`");
            db.execSQL("DELETE FROM `shelf`");
            db.execSQL("DELETE FROM `txt_bookmark`");
            db.execSQL("DELETE FROM `book_record`");
            db.execSQL("DELETE FROM `read_history`");
            // Reached only if every DELETE succeeded. If one throws, the transaction is not marked
            // successful and endTransaction below rolls back all the deletes.
            super.setTransactionSuccessful();
        } finally {
            // The finally block also runs after a failed delete. The checkpoint and VACUUM below
            // then run on data left unchanged by the rollback.
            super.endTransaction();
            // A FULL checkpoint copies write-ahead-log pages back into the main file. The returned
            // cursor is closed at once because only the side effect is needed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside an open transaction. The check skips it when the caller
            // had already begun an outer transaction, which endTransaction above does not close.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "SearchHistoryItem", "BookItem", "DownloadTaskItem", "book_mark", "user_reviews", "user_behavior", "offline_push_record", "shelf", "txt_bookmark", "book_record", "read_history");
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public OfflinePushRecordDao offlinePushRecordDao() {
        OfflinePushRecordDao offlinePushRecordDao;
        if (this.offlinePushRecordDao != null) {
            return this.offlinePushRecordDao;
        }
        // The lock is the database object itself, so all eleven getters contend on the same
        // monitor during first creation.
        synchronized (this) {
            if (this.offlinePushRecordDao == null) {
                this.offlinePushRecordDao = new OfflinePushRecordDaoImpl(this);
            }
            // The local copy is taken inside the lock so the value returned is the one this thread
            // saw under synchronization.
            offlinePushRecordDao = this.offlinePushRecordDao;
        }
        return offlinePushRecordDao;
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public ReadHistoryDao readHistoryDao() {
        ReadHistoryDao readHistoryDao;
        if (this.readHistoryDao != null) {
            return this.readHistoryDao;
        }
        synchronized (this) {
            if (this.readHistoryDao == null) {
                this.readHistoryDao = new ReadHistoryDaoImpl(this);
            }
            readHistoryDao = this.readHistoryDao;
        }
        return readHistoryDao;
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public UserBehaviorDao userBehaviorDao() {
        UserBehaviorDao userBehaviorDao;
        if (this.userBehaviorDao != null) {
            return this.userBehaviorDao;
        }
        synchronized (this) {
            if (this.userBehaviorDao == null) {
                this.userBehaviorDao = new UserBehaviorDaoImpl(this);
            }
            userBehaviorDao = this.userBehaviorDao;
        }
        return userBehaviorDao;
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public ShelfDao shelfDao() {
        ShelfDao shelfDao;
        if (this.shelfDao != null) {
            return this.shelfDao;
        }
        synchronized (this) {
            if (this.shelfDao == null) {
                this.shelfDao = new ShelfDaoImpl(this);
            }
            shelfDao = this.shelfDao;
        }
        return shelfDao;
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public BookRecordDao bookRecordDao() {
        BookRecordDao bookRecordDao;
        if (this.bookRecordDao != null) {
            return this.bookRecordDao;
        }
        synchronized (this) {
            if (this.bookRecordDao == null) {
                this.bookRecordDao = new BookRecordDaoImpl(this);
            }
            bookRecordDao = this.bookRecordDao;
        }
        return bookRecordDao;
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public DownloadTaskDao downloadTaskDao() {
        DownloadTaskDao downloadTaskDao;
        if (this.downloadTaskDao != null) {
            return this.downloadTaskDao;
        }
        synchronized (this) {
            if (this.downloadTaskDao == null) {
                this.downloadTaskDao = new DownloadTaskDaoImpl(this);
            }
            downloadTaskDao = this.downloadTaskDao;
        }
        return downloadTaskDao;
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public HotSearchDao searchHistoryDao() {
        HotSearchDao searchHistoryDao;
        if (this.searchHistoryDao != null) {
            return this.searchHistoryDao;
        }
        synchronized (this) {
            if (this.searchHistoryDao == null) {
                this.searchHistoryDao = new HotSearchDaoImpl(this);
            }
            searchHistoryDao = this.searchHistoryDao;
        }
        return searchHistoryDao;
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public BookItemDao bookItemDao() {
        BookItemDao bookItemDao;
        if (this.bookItemDao != null) {
            return this.bookItemDao;
        }
        synchronized (this) {
            if (this.bookItemDao == null) {
                this.bookItemDao = new BookItemDaoImpl(this);
            }
            bookItemDao = this.bookItemDao;
        }
        return bookItemDao;
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public UserReviewDao userReviewDao() {
        UserReviewDao userReviewDao;
        if (this.userReviewDao != null) {
            return this.userReviewDao;
        }
        synchronized (this) {
            if (this.userReviewDao == null) {
                this.userReviewDao = new UserReviewDaoImpl(this);
            }
            userReviewDao = this.userReviewDao;
        }
        return userReviewDao;
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public app.chapter.dao.BookmarkDao txtBookmarkDao() {
        app.chapter.dao.BookmarkDao txtBookmarkDao;
        if (this.txtBookmarkDao != null) {
            return this.txtBookmarkDao;
        }
        synchronized (this) {
            if (this.txtBookmarkDao == null) {
                this.txtBookmarkDao = new app.chapter.dao.BookmarkDaoImpl(this);
            }
            txtBookmarkDao = this.txtBookmarkDao;
        }
        return txtBookmarkDao;
    }

    @Override // com.draletro.reader.books.lighthouse.basic.database.AppDatabase
    public BookmarkDao bookmarkDao() {
        BookmarkDao bookmarkDao;
        if (this.bookmarkDao != null) {
            return this.bookmarkDao;
        }
        synchronized (this) {
            if (this.bookmarkDao == null) {
                this.bookmarkDao = new BookmarkDaoImpl(this);
            }
            bookmarkDao = this.bookmarkDao;
        }
        return bookmarkDao;
    }
}

/*
 * Room's generated implementation of BookDatabase. createOpenHelper builds a RoomOpenHelper whose
 * delegate creates, validates and drops the single txt_chapter table at schema version 3, and
 * passes each opened database to the invalidation tracker before the registered callbacks.
 * clearAllTables empties the table. createInvalidationTracker watches txt_chapter. chapterDao
 * lazily builds one ChapterDao that all callers share.
 */
package com.draletro.reader.basic.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.chapter.dao.ChapterDao;
import dao.ChapterDaoBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;


public final class BookDatabase_Impl extends BookDatabase {
    /**
     * volatile so that the double-checked locking in chapterDao publishes a fully built DAO to
     * other threads.
     */
    public volatile ChapterDaoBase _chapterDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 3 is the schema version. A stored database at a different version goes through Room's
        // migration path, which calls onPreMigrate and onPostMigrate.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // chapter_id is the primary key. chapter_index, ts and offline are NOT NULL, while
                // chapter_name and status may be null. These must match the expectations in
                // onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `txt_chapter` (`chapter_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `chapter_name` TEXT, `status` INTEGER, `ts` INTEGER NOT NULL, `offline` INTEGER NOT NULL, PRIMARY KEY(`chapter_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored under id 42 must equal the first hash passed to RoomOpenHelper
                // below, or Room treats the stored schema as changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bbd5f6c47ab0663d739abeb9a3083434')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `txt_chapter`");
                List<? extends RoomDatabase.Callback> _callbacks = BookDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(BookDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<? extends RoomDatabase.Callback> _callbacks = BookDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(BookDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            // The database is stored and passed to internalInitInvalidationTracker before any callback
            // receives it.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set first so that the invalidation tracker and callbacks querying
                // through this database see the open connection.
                BookDatabase_Impl.this.mDatabase = _db;
                BookDatabase_Impl.this.internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> _callbacks = BookDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        BookDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room drops FTS sync triggers before migrating. This schema defines no FTS
                // tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, type, notNull, primary key position, default value
                // and created-from. Position 1 marks chapter_id as the first and only key column,
                // and 0 marks a column that is not part of the key.
                final HashMap<String, TableInfo.Column> _columnsTxtChapter = new HashMap<String, TableInfo.Column>(6);
                _columnsTxtChapter.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", true, 1, null, 1));
                _columnsTxtChapter.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0, null, 1));
                _columnsTxtChapter.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0, null, 1));
                _columnsTxtChapter.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
                _columnsTxtChapter.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
                _columnsTxtChapter.put("offline", new TableInfo.Column("offline", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTxtChapter = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTxtChapter = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTxtChapter = new TableInfo("txt_chapter", _columnsTxtChapter, _foreignKeysTxtChapter, _indicesTxtChapter);
                // Reads the schema actually on disk. On a mismatch, the failure message shows both
                // the expected and the found table.
                final TableInfo _existingTxtChapter = TableInfo.read(_db, "txt_chapter");
                // Any difference in column type, nullability or key position makes validation
                // fail, and Room then refuses to open the database.
                if (!_infoTxtChapter.equals(_existingTxtChapter)) {
                    return new RoomOpenHelper.ValidationResult(false, "txt_chapter(com.draletro.reader.basic.database.entities.TXTChapterItem).\n"
                            + " Expected:\n" + _infoTxtChapter + "\n"
                            + " Found:\n" + _existingTxtChapter);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "bbd5f6c47ab0663d739abeb9a3083434", "82168500de467a9a7e37da9df9461777");
        Context context = config.context;
        String name = config.name;
        // The context is required to build the SQLite configuration, so a null context fails early
        // with a clear message.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration configuration = new SupportSQLiteOpenHelper.Configuration(context, name, _openHelper, false, false);
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public void clearAllTables() {
        // Clearing touches the disk, so Room rejects calls from the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `txt_chapter`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends so the write-ahead log is flushed
            // into the main file. VACUUM cannot run inside a transaction, hence the inTransaction
            // check.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so only txt_chapter is observed.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "txt_chapter");
    }

    @Override
    public ChapterDaoBase chapterDao() {
        // Fast path: once the DAO exists it is returned without taking the lock.
        if (_chapterDao != null) {
            return _chapterDao;
        } else {
            synchronized(this) {
                // This second check inside the lock stops two racing threads from each building a
                // DAO.
                if(_chapterDao == null) {
                    _chapterDao = new ChapterDao(this);
                }
                return _chapterDao;
            }
        }
    }
}

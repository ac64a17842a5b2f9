package com.draletro.reader.basic.database;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.d_2;
import androidx.room.h_2;

import app.chapter.dao.ChapterDao;
import dao.ChapterDaoBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import roomutil.DBUtil;
import roomutil.TableInfo;
import sqlite.SupportDatabase;
import sqlite.SupportOpenHelper;
import sqliteframework.FrameworkDatabase;

/**
 * Room implementation holding the single txt_chapter table.
 */
public final class BookDatabase_Impl extends BookDatabase {
    public volatile ChapterDaoBase _chapterDao;

    @Override
    public SupportOpenHelper g(androidx.room.a_2 config) {
        // The first hash passed after the delegate equals the identity hash inserted into
        // room_master_table. Keep the two identical whenever the schema changes.
        final h_2 _openHelper = new h_2(config, new h_2.a_2(3) {
            // IF NOT EXISTS makes rerunning this creation harmless.
            @Override
            public void a(SupportDatabase _db) {
                ((FrameworkDatabase) _db).delegate.execSQL("CREATE TABLE IF NOT EXISTS `txt_chapter` (`chapter_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `chapter_name` TEXT, `status` INTEGER, `ts` INTEGER NOT NULL, `offline` INTEGER NOT NULL, PRIMARY KEY(`chapter_id`))");
                FrameworkDatabase frameworkDb = (FrameworkDatabase) _db;
                frameworkDb.delegate.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row.
                frameworkDb.delegate.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bbd5f6c47ab0663d739abeb9a3083434')");
            }

            // Drops the table, so every stored chapter is lost. The loop only checks that each
            // registered callback is non-null.
            @Override
            public void b(SupportDatabase _db) {
                ((FrameworkDatabase) _db).delegate.execSQL("DROP TABLE IF EXISTS `txt_chapter`");
                List<RoomDatabase.b_2> _callbacks = BookDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(BookDatabase_Impl.this.h.get(_i));
                    }
                }
            }

            // Performs only the same non-null check on the callbacks.
            @Override
            public void c(SupportDatabase _db) {
                List<RoomDatabase.b_2> _callbacks = BookDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(BookDatabase_Impl.this.h.get(_i));
                    }
                }
            }

            // The database is stored and passed to j before any callback receives it.
            @Override
            public void d(SupportDatabase _db) {
                BookDatabase_Impl.this.a_5 = _db;
                BookDatabase_Impl.this.j(_db);
                List<RoomDatabase.b_2> _callbacks = BookDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        BookDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void e(SupportDatabase _db) {
            }

            @Override
            public void f(SupportDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // The expected columns mirror the CREATE statement. chapter_id is the only key column
            // and is NOT NULL, while chapter_name and status may be null.
            @Override
            public h_2.b_2 g(SupportDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTxtChapter = new HashMap<String, TableInfo.Column>(6);
                _columnsTxtChapter.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", true, 1, null, 1));
                _columnsTxtChapter.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0, null, 1));
                _columnsTxtChapter.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0, null, 1));
                _columnsTxtChapter.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
                _columnsTxtChapter.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, 1));
                _columnsTxtChapter.put("offline", new TableInfo.Column("offline", "INTEGER", true, 0, null, 1));
                // The table is expected to have no foreign keys or indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTxtChapter = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTxtChapter = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTxtChapter = new TableInfo("txt_chapter", _columnsTxtChapter, _foreignKeysTxtChapter, _indicesTxtChapter);
                final TableInfo _existingTxtChapter = TableInfo.read(_db, "txt_chapter");
                // Any mismatch returns a failed result that carries both the expected and the
                // found description.
                if (!_infoTxtChapter.equals(_existingTxtChapter)) {
                    return new h_2.b_2(false, "txt_chapter(com.draletro.reader.basic.database.entities.TXTChapterItem).\n"
                            + " Expected:\n" + _infoTxtChapter + "\n"
                            + " Found:\n" + _existingTxtChapter);
                }
                return new h_2.b_2(true, null);
            }
        }, "bbd5f6c47ab0663d739abeb9a3083434", "82168500de467a9a7e37da9df9461777");
        // A null context is rejected before the helper is created.
        Context context = config.b;
        String name = config.c;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportOpenHelper.Configuration configuration = new SupportOpenHelper.Configuration(context, name, _openHelper, false);
        return config.a.create(configuration);
    }

    /**
     * Invalidation tracking covers only txt_chapter, with no shadow tables or views.
     */
    @Override
    public d_2 f() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new d_2(this, _shadowTablesMap, _viewTables, "txt_chapter");
    }

    /**
     * Double-checked lazy creation. The volatile field publishes the instance, and the lock
     * ensures only one ChapterDao is built.
     */
    @Override
    public ChapterDaoBase chapterDao() {
        if (_chapterDao != null) {
            return _chapterDao;
        } else {
            synchronized(this) {
                if(_chapterDao == null) {
                    _chapterDao = new ChapterDao(this);
                }
                return _chapterDao;
            }
        }
    }
}

/*
 * Room database for chapter rows. It adds a raw count query over txt_chapter that runs through the
 * database held by the generated ChapterDao.
 */
package com.draletro.reader.basic.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.chapter.dao.ChapterDao;
import dao.ChapterDaoBase;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

public abstract class BookDatabase extends RoomDatabase {

    public abstract ChapterDaoBase chapterDao();

    /**
     * Synchronized on the database, like close(). Returns 0 when the cursor has no row.
     */
    public synchronized int countChapters(){
        // The cast relies on chapterDao returning a ChapterDao, which BookDatabase_Impl does.
        ChapterDao dao = (ChapterDao) chapterDao();
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM txt_chapter", 0);
        // Throws if called inside a suspending transaction, before any query is run.
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // The finally block closes the cursor and releases the pooled statement even when
            // moveToFirst or getInt throws.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Synchronized on the same monitor as countChapters, so closing waits until any running count
     * has released its cursor.
     */
    @Override
    public synchronized void close() {
        super.close();
    }
}

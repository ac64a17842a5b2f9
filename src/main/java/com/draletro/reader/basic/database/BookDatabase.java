package com.draletro.reader.basic.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.chapter.dao.ChapterDao;
import dao.ChapterDaoBase;

import roomsql.RoomSqlStatement;
import roomutil.DBUtil;

public abstract class BookDatabase extends RoomDatabase {

    public abstract ChapterDaoBase chapterDao();

    /**
     * Synchronized on the database, like d(). Returns 0 when the cursor has no row.
     */
    public synchronized int countChapters(){
        ChapterDao dao = (ChapterDao) chapterDao();
        RoomSqlStatement statement = RoomSqlStatement.acquire("SELECT count(*) FROM txt_chapter", 0);
        dao.db.b();
        Cursor cursor = DBUtil.query(dao.db, statement, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Synchronized so it cannot overlap countChapters on the same instance.
     */
    @Override
    public synchronized void d() {
        super.d();
    }
}

/*
 * Opens an Android SQLite file and routes setup through two hooks that subclasses supply. open()
 * creates the file if needed, recreates it once if it cannot be opened, and then calls onCreate()
 * (only for a new file), onUpgrade(), and onCreate() again. query() and replace() catch exceptions
 * and report them as null or as a return code. replace() first confirms through sqlite_master that
 * the table exists and caches that result. It takes the shared lock only when no transaction is
 * active. On a new file onCreate() runs twice, so both hooks must be safe to repeat.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draletro.reader.books.lighthouse.basic.util.ThrowableUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseDatabase {
    // Tables already confirmed to exist.
    public ConcurrentHashMap<String, Boolean> existingTables = new ConcurrentHashMap<>();
    public SQLiteDatabase database;
    /**
     * Serializes replace() writes made outside a transaction on this instance.
     */
    public Lock lock = new ReentrantLock();


    public boolean open(File file) {
        // True only when the file was newly created or recreated, so onCreate() can build the
        // schema before onUpgrade() reads it.
        boolean flag = false;
        if (!file.exists()) {
            try {
                file.createNewFile();
                flag = true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception ee) {
            // Unreadable file: recreate it and try once more.
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            }
            try {
                database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                flag = true;
            } catch (Exception ee2) {
                ee2.printStackTrace();
                return false;
            }
        }
        if (flag) {
            onCreate();
        }

        // onUpgrade() runs on every successful open, for new and existing files alike.
        onUpgrade();
        // Creates the tables a file may still lack (an earlier onCreate() failed or never ran).
        onCreate();
        return true;
    }

    /**
     * Returns null instead of throwing, so callers must check for null as well as close the
     * cursor.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor query;
        try {
            query = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
            query = null;
        }
        return query;
    }

    // Returns -100 when the table does not exist, -1 on failure.
    public long replace(String table, String nullColumnHack, ContentValues values) {

        Cursor cursor;
        long l = -1;
        if (existingTables == null) {
            existingTables = new ConcurrentHashMap<>();
        }
        boolean flag = false;

        // A cache hit skips the sqlite_master lookup.
        if (existingTables.containsKey(table) && existingTables.get(table)) {
            flag = true;
        } else {
            cursor = null;
            try {
                // COUNT(*) always yields one row, so a value above 0 means a table with that exact
                // name exists.
                String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name =?";
                cursor = database.rawQuery(sql, new String[]{table});
                if (cursor != null && cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0) {
                        flag = true;
                        existingTables.put(table, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // -100 lets callers tell a missing table apart from a failed write, which leaves l at -1.
        if (!flag) {
            return -100;
        }
        try {
            // The same isInTransaction() check in finally decides whether to unlock.
            if (!isInTransaction()) {
                lock.lock();
            }
            // Inserts the row, or replaces any row that conflicts on a unique key, and returns the
            // row id or -1.
            l = database.replace(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isInTransaction()) {
                lock.unlock();
            }
        }
        return l;
    }

    /**
     * Returns false if the call throws, for example while database is still null.
     */
    public boolean isInTransaction() {
        try {
            return database.inTransaction();
        } catch (Exception e) {
            ThrowableUtils.printThrowable(e);
        }
        return false;
    }

    public abstract void onUpgrade();

    public abstract void onCreate();
}

/*
 * Keeps one process-wide settings database in the app's database directory under the name
 * "QDConfig", and opens it through BaseDatabase.open(). getInstance() builds a new instance
 * whenever the current one has no open database. onCreate() creates the key-value setting table
 * and ImeiTable in one transaction and marks the schema as version 1. On a file that already
 * existed with version below 1, onUpgrade() stores a default SettingPageSwitch value of "6" if no
 * row for that key is found. It then sets the version to 1.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.util.ThrowableUtils;

import java.io.File;

public class ConfigDatabase extends BaseDatabase {
    // Set when the database file was already on disk before opening.
    public boolean databaseExisted = false;

    public static ConfigDatabase instance = null;

    public ConfigDatabase() {
        SQLiteDatabase sqLiteDatabase = this.database;
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            return;
        }
        try {
            // If this throws, it is only logged and database stays null, so the next getInstance()
            // call builds a fresh instance.
            File databasePath = LightHouseApp.instance.getDatabasePath("QDConfig");
            String parent = databasePath.getParent();
            File parentFile = new File(parent);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // Must be set before open(), because open() calls onUpgrade(), which reads this flag.
            if (databasePath.exists()) {
                databaseExisted = true;
            }

            open(databasePath);
        } catch (Exception e) {
            ThrowableUtils.printThrowable(e);
        }
    }

    /**
     * synchronized so that concurrent callers cannot build two instances at once.
     */
    public static synchronized ConfigDatabase getInstance() {
        if (instance == null || instance.database == null || !instance.database.isOpen())
            instance = new ConfigDatabase();
        return instance;
    }

    @Override
    public void onCreate() {
        if (this.database == null)
            return;
        try {
            this.database.beginTransaction();
            this.database.execSQL("create table if not exists setting (Key text primary key ,Value text);");
            this.database.execSQL("create table if not exists ImeiTable(Imei text primary key)");
            // Set inside the transaction, so the tables and the version commit together or not at
            // all.
            this.database.setVersion(1);
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            ThrowableUtils.printThrowable(e);
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void onUpgrade() {
        if (this.database == null) {
            return;
        } else {
            // A new SQLite file reports version 0, but for a new file onCreate() has already set
            // it to 1 by this point.
            int i = this.database.getVersion();

            if (i < 1 && this.databaseExisted) {
                Cursor cursor = null;
                try {
                    cursor = query("setting", new String[]{"Key", "Value"}, "Key=?", new String[]{"SettingPageSwitch"}, null, null, null);
                    // The default is written only when no row is found or query() returned null.
                    if (cursor != null && cursor.moveToNext()) {
                        while (cursor.moveToNext()) {
                            cursor.getString(0);
                            cursor.getString(1);
                        }
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("Key", "SettingPageSwitch");
                        contentValues.put("Value", Integer.toString(6));
                        // If the setting table is still missing at this point, replace() returns
                        // -100 and the default is not stored.
                        replace("setting", null, contentValues);
                    }

                } catch (Exception e) {
                    ThrowableUtils.printThrowable(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Any other version is forced to 1; for example, 0 becomes 1 and so does 2.
            if (i != 1) {
                try {
                    database.setVersion(1);
                } catch (Exception throwableUtils) {
                    ThrowableUtils.printThrowable(throwableUtils);
                }
            }
        }
    }
}

/*
 * Obtains the download-task DAO once, at class initialization, from the AppDatabase for the
 * LightHouseApp instance. Initialization throws if that instance is still null.
 */
package app.repository;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.AppDatabase;
import search.DownloadTaskDao;

public final class DatabaseHolder {

    public static final DatabaseHolder NONE = null;
    public static final DownloadTaskDao database;

    static {
        AppDatabase.Companion companion = AppDatabase.Companion;
        LightHouseApp app = LightHouseApp.instance;
        Intrinsics.checkNotNullExpressionValue(app, "getInstance()");
        database = companion.getInstance(app).downloadTaskDao();

    }
}

package app.repository;

import com.google.android.gms.internal.ads.xa_2;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.AppDatabase;
import search.DownloadTaskDao;

public final class DatabaseHolder {

    public static final DatabaseHolder NONE = null;
    public static final DownloadTaskDao database;

    static {
        AppDatabase.Companion companion = AppDatabase.Companion;
        LightHouseApp app = LightHouseApp.instance;
        xa_2.f(app, "getInstance()");
        database = companion.getInstance2(app).userReviewDao();

    }
}

/*
 * Static holder for shared data sources, built when the class is first initialized: a remote
 * service holder, a hot-search repository, live hot-search data backed by that repository, and a
 * search-history DAO. The DAO comes from the database opened with whatever LightHouseApp.instance
 * holds at that moment.
 */
package app.repository;

import androidx.lifecycle.LiveData;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.AppDatabase;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;
import com.draletro.reader.basic.datasource.AppServiceHolder;
import com.draletro.reader.basic.datasource.HotSearchDataSource;
import com.draletro.reader.basic.datasource.HotSearchRepository;
import search.HotSearchDao;

public final class BookDataHub {

    public static final BookDataHub instance;

    public static final AppServiceHolder remoteSource;
    public static final HotSearchRepository localSource;
    static {
        instance = null;
        remoteSource = new AppServiceHolder();
        localSource = new HotSearchRepository();
    }

    public static final LiveData<HotSearchModel> hotSearchData;
    static {
        // This block runs after the earlier static block, because static initializers run in
        // textual order, so localSource is already assigned when it is passed here.
        hotSearchData = new HotSearchDataSource(localSource);
    }

    public static final HotSearchDao bookDao = AppDatabase.Companion.getInstance(LightHouseApp.instance).searchHistoryDao();
}

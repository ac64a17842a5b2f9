/*
 * Loads the explore page's module list either from a local data source or from the book API, and
 * on a network fetch filters, stamps and caches the modules. fetchExploreModules rewrites the API
 * response in place: it records the refresh time on success, keeps only modules whose content
 * collection is non-empty, sets version 1 on each, and writes the kept list as JSON to a cache
 * file. ExploreSourceMapper calls back into fetchExploreModules when the cached list is empty or
 * unversioned, so the version stamp written here is what lets a cached list be reused.
 */
package app.repository;

import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import api.BookApi;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import androidx.arch.core.util.Function;
import app.preferences.UserPreferences;
import app.storage.CachePathsKt;
import app.util2.AppServices;
import app.util2.JsonUtil;

import com.draletro.reader.basic.constant.ExploreModuleType;
import com.draletro.reader.basic.datasource.DataSourceConstants;
import com.draletro.reader.basic.datasource.ExploreModulesDataSource;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ExploreModuleRepo {

    public static final ExploreModuleRepo INSTANCE = null;

    public static final BookApi bookApi;

    public static final DataSourceConstants localCache;
    public static boolean cacheEnabled = true;

    static {
        bookApi = AppServices.getBookApi();
        localCache = new DataSourceConstants();
    }

    /**
     * From the cache, the cached modules are shown unless they are missing or old, in which case
     * they are fetched (ExploreSourceMapper); otherwise they are fetched.
     */
    public static final LiveData<HttpResponse<List<ExploreModule>>> loadExploreModules(boolean fromCache) {
        if (!fromCache) {
            return fetchExploreModules();
        }
        return Transformations.switchMap(new ExploreModulesDataSource(), new ExploreSourceMapper());
    }

    public static final LiveData<HttpResponse<List<ExploreModule>>> fetchExploreModules() {
        return Transformations.map(bookApi.getExploreModules(), new Function() {
            @Override
            public final Object apply(Object o) {
                HttpResponse response = (HttpResponse) o;
                if (response.isSuccessful()) {
                    UserPreferences preferences = UserPreferences.INSTANCE;
                    // elapsedRealtime counts from device boot and keeps running during sleep, so
                    // the stored time is only comparable with other elapsedRealtime readings.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    preferences.setLastExploreRefreshTime(elapsedRealtime);
                }
                List data = (List) response.getData();
                ArrayList<ExploreModule> list;
                if (data != null) {
                    list = new ArrayList<>();
                    for (Object item : data) {
                        ExploreModule module = (ExploreModule) item;
                        // Every module, kept or dropped, is stamped version 1 before validation;
                        // ExploreSourceMapper treats a cached first module below version 1 as
                        // stale.
                        module.setVersion(1);
                        ExploreModuleType type = module.getType();
                        boolean valid;
                        // Empty banner, ranking and genre modules are reported; plain book lists are dropped silently
                        boolean report = true;
                        // The collection that must be non-empty depends on the type: banners, the
                        // rankings map, categories, or books for every other type. For example, a
                        // banner module with an empty banner list is reported and dropped, while a
                        // book-list module with three books is kept.
                        switch (type) {
                            case BANNER: {
                                Collection banners = module.getBanners();
                                valid = banners != null && !banners.isEmpty();
                                break;
                            }
                            case RANKING: {
                                Map<String, List<ListBook>> rankings = module.getRankings();
                                valid = rankings != null && !rankings.isEmpty();
                                break;
                            }
                            case HOT_GENERS: {
                                Collection categories = module.getCategories();
                                valid = categories != null && !categories.isEmpty();
                                break;
                            }
                            default: {
                                Collection books = module.getBooks();
                                valid = books != null && !books.isEmpty();
                                report = false;
                                break;
                            }
                        }
                        if (!valid && report) {
                            try {
                                // Reporting is best effort; a failure inside Crashlytics is
                                // swallowed so one bad module cannot abort the mapping.
                                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("The module is invalid: " + module));
                            } catch (Throwable ignored) {
                            }
                        }
                        if (valid) {
                            list.add(module);
                        }
                    }
                } else {
                    list = null;
                }
                // The filtered list replaces the response data in place; a null payload stays null
                // and skips the cache write below.
                response.setData(list);
                List modules = (List) response.getData();
                if (modules != null) {
                    try {
                        String path = CachePathsKt.getCacheFile("explore_modules.json");
                        if (path != null) {
                            File parentFile = new File(path).getParentFile();
                            // The write proceeds only if the parent directory already exists or
                            // mkdirs creates it; any exception from path lookup, serialization or
                            // writing is ignored, so caching failures never change the returned
                            // response.
                            if ((parentFile != null && parentFile.exists()) || (parentFile != null && parentFile.mkdirs())) {
                                String content = JsonUtil.getInstance().toJson(modules);
                                File file = new File(path);
                                Charset charset = Charset.forName("UTF-8");
                                kotlin.io.FilesKt.writeText(file, content, charset);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // The same response object is returned, now carrying the filtered list, whether or
                // not the request succeeded.
                return response;
            }
        });
    }
}

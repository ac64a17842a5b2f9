/*
 * Runnable with two jobs chosen by kind. Kind 0 publishes flag on AppEvents.boolEvent. Any other
 * kind reports the device to the backend when needed, then refreshes shelf recommendations: from
 * the server once a report has succeeded, otherwise from the bundled copy, and finally reloads
 * ShelfManager.recommendBooksCache if it is loading. Any failure on this path ends the run without
 * an error.
 */
package app.sync;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import app.preferences.UserPreferences;
import app.refs.AthenaCore;
import app.repository.RefreshableLiveData;
import app.repository.ReaderServices;
import app.repository.ShelfManager;
import app.storage.BuildInDataStore;
import app.storage.CachePathsKt;

import retrofit2.Response;

public final class RecommendSyncTask implements Runnable {
   public final int kind;
   public final boolean flag;

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            boolean flag = this.flag;
            AppEvents.boolEvent.setValue(flag);
            return;
         default:
            boolean isSync = this.flag;
            try {
               // flag forces a new report; without it the report is sent only until one succeeds,
               // and that success is stored in UserPreferences.
               if (isSync || !UserPreferences.INSTANCE.getReportDeviceSuccess()) {
                  retrofit2.Call<HttpResponse<Object>> reportCall = ReaderServices.clientApi.reportDeviceSync();
                  // An unreachable backend leaves the report unsent, like a refused one, so the
                  // bundled recommendations below are still copied.
                  try {
                     if (AthenaCore.execute(reportCall).isSuccessful()) {
                        UserPreferences prefs = UserPreferences.INSTANCE;
                        if (!prefs.getReportDeviceSuccess()) {
                           prefs.setReportDeviceSuccess(true);
                        }
                     }
                  } catch (java.io.IOException e) {
                  }
               }

               RefreshableLiveData<RecommendBooksModel> cache;
               // Read again after the report, so a report that just succeeded switches this run to
               // the server path.
               if (!UserPreferences.INSTANCE.getReportDeviceSuccess()) {
                  if (!ShelfManager.dataSource.copyShelfRecommendBooks()) {
                     return;
                  }
                  cache = ShelfManager.recommendBooksCache;
                  // The reload runs only while the cache reports isLoading.
                  if (!cache.isLoading()) {
                     return;
                  }
               } else {
                  Response resp = ShelfManager.syncApi.recommendBooks().execute();
                  boolean successful = resp.isSuccessful();
                  // Stays true unless writing the cache file throws.
                  boolean written = true;
                  if (successful) {
                     // recommendLoaded follows the HTTP status only; the body is read whether or
                     // not the call succeeded.
                     ShelfManager.recommendLoaded = true;
                  }

                  HttpResponse body = (HttpResponse) resp.body();
                  RecommendBooksModel data;
                  if (body != null) {
                     data = (RecommendBooksModel) body.getData();
                  } else {
                     data = null;
                  }

                  // Server data is serialised with Gson to the file CachePathsKt gives for
                  // shelf_recommend.json; with no data the bundled copy is used, as in the branch
                  // above.
                  if (data != null) {
                     BuildInDataStore sp = BuildInDataStore.getInstance();
                     if (!sp.preferences.getBoolean("shelf_recommend_books_copied", false)) {
                        sp.preferences.edit().putBoolean("shelf_recommend_books_copied", true).apply();
                     }

                     try {
                        FileIOUtils.writeFileFromString(CachePathsKt.getCacheFile("shelf_recommend.json"), (new Gson()).toJson(data));
                     } catch (Throwable e) {
                        written = false;
                     }

                     if (!written) {
                        return;
                     }

                     cache = ShelfManager.recommendBooksCache;
                     if (!cache.isLoading()) {
                        return;
                     }
                  } else {
                     if (!ShelfManager.dataSource.copyShelfRecommendBooks()) {
                        return;
                     }
                     cache = ShelfManager.recommendBooksCache;
                     if (!cache.isLoading()) {
                        return;
                     }
                  }
               }

               // Reached only after recommendations were copied or written and the cache is
               // loading.
               cache.reload();
            } catch (Throwable e) {
               // failures are ignored
            }
            return;
      }
   }

   public RecommendSyncTask(boolean flag, int kind) {
      this.kind = kind;
      this.flag = flag;
   }
}

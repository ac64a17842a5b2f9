/*
 * Supplies category lists to NetworkBoundResource. Cached data comes from a
 * CategoriesCacheDataSource and fresh data from the config service's getCategories. A successful
 * response is saved through the shared CategoriesWriter. A failed or missing response instead may
 * queue a DispatchTask for that writer on the shared executor. Connection state comes from
 * NetworkUtils.
 */
package app.repository;

import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.NetworkUtils;
import com.draletro.reader.basic.datasource.CategoriesCacheDataSource;
import com.draletro.reader.basic.datasource.CategoriesWriter;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;
import app.storage.BuildInDataStore;
import app.task.DispatchTask;
import app.executor.ExecutorHolder;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

public final class CategoryResource extends NetworkBoundResource {

    @Override // NetworkBoundResource
    public boolean isConnected(Object o) {
        return NetworkUtils.isConnected();
    }

    @Override // NetworkBoundResource
    public boolean saveCallResult(Object o) {
        HttpResponse httpResponse = (HttpResponse) o;
        // The ternary gives one only for a non-null successful response, whose save result is then
        // returned.
        if ((httpResponse == null || !httpResponse.isSuccessful() ? 0 : 1) != 0) {
            return CategoryServices.categoryDataSource.saveCategories(httpResponse);
        }
        CategoriesWriter categoriesWriter = CategoryServices.categoryDataSource;
        Objects.requireNonNull(categoriesWriter);
        // The task is queued only while the categories_copied preference is false or absent, and
        // this path reports false either way.
        if (!BuildInDataStore.getInstance().preferences.getBoolean("categories_copied", false)) {
            ((ThreadPoolExecutor) ExecutorHolder.executor).execute(new DispatchTask(categoriesWriter));
        }
        return false;
    }

    @Override // NetworkBoundResource
    public boolean shouldFetch(Object o) {
        HttpResponse httpResponse = (HttpResponse) o;
        // True when NetworkUtils.isConnected() is false, or when the local response is non-null and
        // successful.
        return !NetworkUtils.isConnected() || (httpResponse != null && httpResponse.isSuccessful());
    }

    @Override // NetworkBoundResource
    public LiveData<HttpResponse<List<CategoryItem>>> loadFromDb() {
        Objects.requireNonNull(CategoryServices.categoryDataSource);
        // Each call makes a new cache source; NetworkBoundResource's constructor calls this once
        // per resource.
        return (LiveData<HttpResponse<List<CategoryItem>>>) (LiveData) new CategoriesCacheDataSource();
    }

    @Override // NetworkBoundResource
    public LiveData<HttpResponse<List<CategoryItem>>> createCall() {
        int imageSizeBucket = BookCoverUtils.getImageSizeBucket(154);
        return CategoryServices.settings.getCategories(imageSizeBucket);
    }
}

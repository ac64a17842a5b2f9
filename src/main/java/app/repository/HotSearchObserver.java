/*
 * Reacts to each hot-search response by handing work to the shared background executor.
 */
package app.repository;

import androidx.lifecycle.Observer;

import app.dispatch.DispatchRunnable;
import app.executor.ExecutorHolder;
import app.scheduler.ActionRunnable;
import app.storage.BuildInDataStore;
import com.draletro.reader.basic.datasource.HotSearchRepository;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public final class HotSearchObserver implements Observer {

    /**
     * Shared single instance; it holds no state.
     */
    public static final HotSearchObserver INSTANCE = new HotSearchObserver();

    @Override
    public final void onChanged(Object obj) {
        HttpResponse response = (HttpResponse) obj;
        HotSearchRepository localSource = BookDataHub.localSource;
        HotSearchModel data = (HotSearchModel) response.getData();
        // With data present, that data and the local source go to a DispatchRunnable; without it,
        // a runnable on the local source is queued only while the "hot_search_copied" preference
        // is false, and otherwise nothing happens.
        if (data != null) {
            ExecutorHolder.executor.execute(new DispatchRunnable(data, localSource));
            return;
        }
        if (!BuildInDataStore.getInstance().preferences.getBoolean("hot_search_copied", false)) {
            ExecutorHolder.executor.execute(new ActionRunnable(localSource));
        }
    }
}

package repository;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.AppDatabase;

import app.download.DownloadTaskItem;
import app.executor.ExecutorHolder;
import search.DownloadTaskDaoImpl;

/**
 * Stores a download task's row in the background, then hands the item (null when storing failed)
 * to the observer on the main thread.
 */
public final class SaveDownloadItemTask {
    public final DownloadTaskItem item;

    public SaveDownloadItemTask(DownloadTaskItem item) {
        this.item = item;
    }

    public void execute(Observer<Object> observer) {
        ExecutorHolder.executor.execute(() -> {
            DownloadTaskItem saved = item;
            try {
                ((DownloadTaskDaoImpl) AppDatabase.Companion.getInstance(LightHouseApp.instance).downloadTaskDao()).insert(item);
            } catch (Exception e) {
                saved = null;
            }
            DownloadTaskItem result = saved;
            ExecutorHolder.mainHandler.post(() -> observer.onChanged(result));
        });
    }
}

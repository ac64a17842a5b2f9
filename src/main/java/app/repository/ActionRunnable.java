/*
 * Bundles three deferred actions into one Runnable, chosen by kind, which each constructor fixes:
 * 0 saves a book detail through the repository's local data source, 1 stores a network result and
 * may post a reload to the main thread, and 2 notifies download listeners and queues a removal
 * task. target, payload and flag hold the constructor arguments, and run() casts them back to the
 * types that constructor took, so kind must always match the stored objects.
 */
package app.repository;

import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.text.ChapterDownloadTask;
import com.draletro.reader.basic.text.SafeShelfBookStateListener;
import com.draletro.reader.basic.text.TextDownloadManager;

import app.executor.ExecutorHolder;
import app.readhistory.ReadHistoryEntry;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(); only the constructors set it, to 0, 1 or 2, and any value other
     * than 0 or 1 falls to the download branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final boolean flag;

    /**
     * kind 0: refresh is passed unchanged as the second argument of saveBookDetail.
     */
    public ActionRunnable(BookRepository repo, BookDetailModel model, boolean refresh) {
        this.kind = 0;
        this.target = repo;
        this.payload = model;
        this.flag = refresh;
    }

    public ActionRunnable(NetworkBoundResource resource, Object data, boolean refresh) {
        this.kind = 1;
        this.target = resource;
        this.payload = data;
        this.flag = refresh;
    }

    /**
     * kind 2: when stop is false, run() does nothing at all.
     */
    public ActionRunnable(TextDownloadManager manager, boolean stop, ReadHistoryEntry entry) {
        this.kind = 2;
        this.target = manager;
        this.flag = stop;
        this.payload = entry;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BookRepository repo = (BookRepository) this.target;
                boolean refresh = this.flag;
                BookDetailModel model = (BookDetailModel) this.payload;
                repo.localDataSource.saveBookDetail(model, refresh);
                break;
            }
            case 1: {
                NetworkBoundResource resource = (NetworkBoundResource) this.target;
                boolean refresh = this.flag;
                Object data = this.payload;
                // The stored data is loaded again when the response was saved or a refresh is
                // forced; otherwise nothing happens.
                if (resource.saveCallResult(data) || refresh) {
                    ExecutorHolder.mainHandler.post(new app.scheduler.ActionRunnable(resource)); // addSource needs the main thread
                    break;
                }
                break;
            }
            default: {
                TextDownloadManager manager = (TextDownloadManager) this.target;
                boolean stop = this.flag;
                ReadHistoryEntry entry = (ReadHistoryEntry) this.payload;
                if (stop) {
                    // Every registered listener hears onTaskRemoved before the task is queued;
                    // entries whose callback is null are skipped.
                    for (SafeShelfBookStateListener state : manager.stateListeners) {
                        TextDownloadManager.DownloadStateListener listener = state.bookStateCallback;
                        if (listener != null) {
                            listener.onTaskRemoved(entry);
                        }
                    }
                    // Submitted to the manager's download executor, so run() returns without
                    // waiting for the task.
                    manager.downloadExecutor.execute(new ChapterDownloadTask(entry, manager, true, null));
                }
            }
        }
    }
}

package app.scheduler;

import com.draletro.reader.basic.text.ChapterDownloadTask;
import com.draletro.reader.basic.text.TextDownloadManager;

import app.readhistory.ReadHistoryEntry;
import app.repository.ShelfManager;

import java.util.Objects;

/**
 * Kind 1 starts a book download. The four fields change type with kind, and run() casts them
 * back.
 */
public final class TaskRunnable implements Runnable {

    // Selects which task body run() executes.
    public final int kind;

    /**
     * Holds the TextDownloadManager for kind 1.
     */
    public final Object subject;

    /**
     * Holds the download flags for kind 1.
     */
    public final int attempt;

    /**
     * Holds the ReadHistoryEntry for kind 1.
     */
    public final Object payload;

    /**
     * Holds the root path String for kind 1.
     */
    public final Object callback;

    public TaskRunnable(
            final TextDownloadManager manager,
            final int flags,
            final ReadHistoryEntry book,
            final String callbackUrl
    ) {
        this.kind = 1;
        this.subject = manager;
        this.attempt = flags;
        this.payload = book;
        this.callback = callbackUrl;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                final TextDownloadManager this$0 = (TextDownloadManager) this.subject;
                final int whichTask = this.attempt;
                final ReadHistoryEntry task = (ReadHistoryEntry) this.payload;
                final String rootPath = (String) this.callback;
                Objects.requireNonNull(this$0);
                // Only the 0x10000000 bit of the flags carries into the status, and the low value
                // is always 1. For example, flags 0x10000003 give status 0x10000001 (268435457),
                // and flags 2 give status 1.
                task.status = (whichTask & 0x10000000) == 268435456 ? 268435457 : 1;
                // The entry is saved with its new status before the UI post and before the
                // download is queued.
                ShelfManager.INSTANCE.saveShelfItem(task);
                this$0.mainHandler.post(new DispatchTask(this$0,task));
                this$0.downloadExecutor.execute(new ChapterDownloadTask(task, this$0,false, rootPath));
                break;
        }
    }
}

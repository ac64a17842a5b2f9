package app.scheduler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import com.draletro.reader.basic.text.ChapterDownloadTask;
import com.draletro.reader.basic.text.TextDownloadManager;

import app.backend.MultiTaskHandler;
import app.readhistory.ReadHistoryEntry;
import app.repository.ShelfManager;
import app.sync.SyncGuard;
import app.transport.TransportContext;
import app.ui.callbacks.EventStore;

import java.util.Objects;

/**
 * Holds one of two jobs: kind 0 runs a transport context through Chapter2, and kind 1 starts a
 * book download. The four fields change type with kind, and run() casts them back.
 */
public final class TaskRunnable implements Runnable {

    // Selects which of the two task bodies run() executes.
    public final int kind;

    /**
     * Holds the Chapter2 for kind 0 and the TextDownloadManager for kind 1.
     */
    public final Object subject;

    /**
     * Holds the attempt count for kind 0 and the download flags for kind 1.
     */
    public final int attempt;

    /**
     * Holds the TransportContext for kind 0 and the ReadHistoryEntry for kind 1.
     */
    public final Object payload;

    /**
     * Holds the completion Runnable for kind 0 and the root path String for kind 1.
     */
    public final Object callback;

    public TaskRunnable(
            final Chapter2 chapter2,
            final TransportContext transportContext,
            final int count,
            final Runnable runnable
    ) {
        this.kind = 0;
        this.subject = chapter2;
        this.payload = transportContext;
        this.attempt = count;
        this.callback = runnable;
    }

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
            case 0:
                final Chapter2 chapter2 = (Chapter2) this.subject;
                final TransportContext transportContext = (TransportContext) this.payload;
                final int count = this.attempt;
                final Runnable runnable = (Runnable) this.callback;
                Objects.requireNonNull(chapter2);
                try {
                    final SyncGuard dispatcher2 = chapter2.dispatcher;
                    final EventStore eventStore = chapter2.listener;
                    Objects.requireNonNull(eventStore);
                    // This guarded handler always runs first, before the connectivity check
                    // decides what happens to the context.
                    dispatcher2.runGuarded(new MultiTaskHandler(eventStore));
                    final ConnectivityManager manager = (ConnectivityManager) chapter2.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                    // Without a connection the work is handed back to the guard instead of being processed now.
                    if ((activeNetwork != null && activeNetwork.isConnected() ? 1 : 0) == 0) {
                        chapter2.dispatcher.runGuarded(new RetryCallback(chapter2, transportContext, count));
                    } else {
                        chapter2.process(transportContext, count);
                    }
                } catch (final SynchronizationException e) {
                    // On a sync failure the context is scheduled again with the count one higher,
                    // so each retry carries a larger attempt number.
                    chapter2.scheduler.schedule(transportContext, count + 1);
                } finally {
                    // The completion runnable runs after processing, hand-back, rescheduling, or
                    // any other exception.
                    runnable.run();
                }
                break;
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

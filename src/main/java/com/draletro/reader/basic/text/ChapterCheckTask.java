/*
 * Re-syncs the chapter list of each given book on the calling thread. For any book whose sync
 * returns a positive count, it posts a DispatchTask to the manager's main handler. Afterwards it
 * signals completion to a non-null listener, even after an empty list or a failure.
 */
package com.draletro.reader.basic.text;

import java.util.List;

import api.BookApi;
import app.readhistory.ReadHistoryEntry;
import app.repository.BookRepository;
import app.scheduler.DispatchTask;
import app.util2.AppServices;

public class ChapterCheckTask implements Runnable {
    public final List<ReadHistoryEntry> chapters;
    public final CheckResultListener listener;
    public final BookApi job;

    /**
     * This interface declares no methods; run casts any non-null listener to
     * DownloadCheckCallback, so that is the only type it accepts.
     */
    public interface CheckResultListener {
    }

    public ChapterCheckTask(List<ReadHistoryEntry> chapters,
                            CheckResultListener listener) {
        this.chapters = chapters;
        this.listener = listener;
        job = AppServices.getBookApi();
    }

    @Override
    public void run() {
        try {
            // This return still passes through the finally block, so onCheckComplete runs for an
            // empty list too.
            if (chapters == null || chapters.isEmpty()) {
                return;
            }
            for (ReadHistoryEntry chapter : chapters) {
                int count = BookRepository.getInstance().syncChapterList(chapter.bookId);
                // A count of zero or -1 posts nothing. With a null listener, as cancelTask passes,
                // the sync still runs but nothing is dispatched.
                if (count > 0 && listener != null) {
                    ((DownloadCheckCallback) listener).manager.mainHandler.post(new DispatchTask(((DownloadCheckCallback) listener).manager, chapter));
                }
            }
        } catch (Throwable ignored) {
            // a failed check still reports completion below
        } finally {
            if (listener != null) {
                ((DownloadCheckCallback) listener).onCheckComplete();
            }
        }
    }
}

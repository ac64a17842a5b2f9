package refresh;

import app.reader.chapter.ChapterRefreshTask;
import app.reader.chapter.TxtChapterLoader;

/**
 * Posted when an end-of-book refresh starts: the loader shows the end chapter as loading until the
 * refresh delivers its page.
 */
public final class RefreshStartRunnable implements Runnable {
    public final ChapterRefreshTask task;

    public RefreshStartRunnable(ChapterRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        TxtChapterLoader loader = task.callbackRef.get();
        if (loader != null) {
            loader.notifyChapterPrepared(task.endChapterItem);
        }
    }
}

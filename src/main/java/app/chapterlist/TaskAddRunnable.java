package app.chapterlist;

import java.util.List;

import app.reader.chapter.ChapterPreloader;
import app.reader.chapter.TxtChapterLoader;
import app.readhistory.ChapterEntry;

/**
 * Posted when the chapter list has been synced from the server: the loader takes the new list and,
 * when the local list could not open the saved chapter, opens the chapter picked from the new one.
 */
public final class TaskAddRunnable implements Runnable {
    public final ChapterPreloader preloader;
    public final List<ChapterEntry> chapters;
    public final boolean openChapter;
    public final ChapterEntry chapter;

    public TaskAddRunnable(ChapterPreloader preloader, List<ChapterEntry> chapters, boolean openChapter, ChapterEntry chapter) {
        this.preloader = preloader;
        this.chapters = chapters;
        this.openChapter = openChapter;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        TxtChapterLoader loader = preloader.listenerRef.get();
        if (loader != null) {
            loader.setChapters(chapters, openChapter, preloader.chapterDir, preloader.preloadCount, chapter, true);
        }
    }
}

package navigation;

import com.draletro.reader.read.common.view.NavigationBarView;

import java.util.Locale;

import app.reader.chapter.TxtPage;
import app.readhistory.ChapterEntry;

/**
 * Shows where a page sits in the book on the reader's navigation bar: the seek bar in percent (0 to
 * 100) and a label like "37.50%  12 / 40" (chapter number / chapter count).
 */
public final class NavigationBarUpdater {

    private NavigationBarUpdater() {
    }

    public static void update(NavigationBarView navigationBarView, ChapterEntry chapter, TxtPage page) {
        // lastIndex is the chapter's list position and downloadStep the list size, both numbered
        // by the chapter list; the cover counts as the start and the end page as the finish.
        int count = Math.max(1, chapter.downloadStep);
        float fraction;
        int number;
        if (page.chapterNo == -1) {
            fraction = 0f;
            number = 0;
        } else if (page.chapterNo == -2) {
            fraction = 1f;
            number = count;
        } else {
            float inChapter = page.endIndex > 0 ? (page.startIndex + 1) / (float) page.endIndex : 1f;
            fraction = (Math.max(0, chapter.lastIndex) + inChapter) / count;
            number = Math.max(0, chapter.lastIndex) + 1;
        }
        fraction = Math.min(1f, Math.max(0f, fraction));
        navigationBarView.updateProgress(Math.round(fraction * 100),
                String.format(Locale.ENGLISH, "%.2f%%  %d / %d", fraction * 100, number, count));
    }
}

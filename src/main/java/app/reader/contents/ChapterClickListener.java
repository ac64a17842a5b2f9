/*
 * Handles a tap on a chapter row by passing the chapter to the outline host's onChapterClick and
 * then dismissing the outline fragment.
 */
package app.reader.contents;

import android.view.View;

import com.draletro.reader.basic.model.BookChapter;

public class ChapterClickListener implements View.OnClickListener {
    public final ChapterListFragment.ChapterAdapter chapterAdapter;
    public final BookChapter chapter;

    public ChapterClickListener(final ChapterListFragment.ChapterAdapter chapterAdapter, final BookChapter chapter) {
        this.chapterAdapter = chapterAdapter;
        this.chapter = chapter;
    }

    @Override
    public void onClick(final View view) {
        final ChapterListFragment.ChapterListener listener = chapterAdapter.listener;
        if (listener != null) {
            // The adapter's listener has to be a PdfOutlineFragment or this cast throws, and a
            // null listener makes the tap do nothing.
            final PdfOutlineFragment pdfOutlineFragment = (PdfOutlineFragment) listener;
            pdfOutlineFragment.host.onChapterClick(chapter);
            pdfOutlineFragment.dismiss();
        }
    }
}

package com.draletro.reader.books;

import static com.draletro.reader.books.StartTest.settle;
import static com.draletro.reader.books.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.read.txt.ReaderFragment;
import com.draletro.reader.read.txt.TXTReaderActivity;
import com.draletro.reader.read.txt.chapters.ChaptersFragment;
import com.draletro.reader.sdk.ui.txtreader.customview.LRTextView;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import read.setting.ReadSettingDialog;

import app.reader.chapter.TxtLine;
import app.reader.chapter.TxtPage;
import app.reader.page.ContentPage;

/**
 * The TXT reader on a book the backend stand-in serves: the cover, then the first chapter's text,
 * paging into the next chapter, a jump through the chapter list, a bookmark, a larger font size
 * that lays the chapter out again, the book opened again at the saved page, and another book opened
 * in the same reader. Text is measured by the real graphics (NATIVE): the legacy stand-in measures
 * a character as 1 px at any size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class TxtReaderTest {

    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

    @Test
    public void readsPagesChaptersBookmarkAndFontSizeThenReopensAtTheSavedChapter() throws Exception {
        ActivityController<TXTReaderActivity> controller = open("101");
        ReaderFragment reader = controller.get().readerFragment;
        TxtPage cover = waitForPage(reader, "-1");
        assertEquals("the book opens on its cover", -1, cover.chapterNo);

        reader.goToNextPage();
        ContentPage first = (ContentPage) waitForPage(reader, "101001");
        assertTrue(text(first).startsWith("Chapter 1 The Harbour Lights"));
        assertTrue(text(first).contains("Every evening Ama climbed"));
        assertTrue(text(shownTextView(reader).getPage()).contains("brass key"));

        reader.goToNextPage();
        waitForPage(reader, "101002");
        assertEquals("101002", reader.getViewModel().currentChapter.chapterId);

        // The chapter list in the drawer jumps to the third chapter.
        reader.contentView.getBottomBarView().getChapterListButton().performClick();
        settle(500);
        ChaptersFragment chapters = controller.get().outlineFragment.chaptersFragment;
        RecyclerView list = chapters.contentView.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ContentPage third = (ContentPage) waitForPage(reader, "101003");

        reader.contentView.getBottomBarView().getBookmarkButton().performClick();
        for (int i = 0; i < 100 && third.contentStyle == null; i++) settle(50);
        assertNotNull("the page keeps its bookmark", third.contentStyle);
        assertEquals("Chapter 3 The Ledger Answers The new page named a street that no map of the town showed. Ama followe", third.contentStyle.content);
        assertTrue(reader.contentView.getBottomBarView().getBookmarkButton().isSelected());

        // The largest font size in the settings dialog lays the chapter out again.
        settle(500); // the app takes no second tap within 500 ms
        reader.contentView.getBottomBarView().getSettingsButton().performClick();
        settle(500);
        ReadSettingDialog settings = (ReadSettingDialog) reader.getChildFragmentManager().findFragmentByTag("pdf_read_setting");
        SeekBar size = settings.requireView().findViewById(R.id.pb_text_size);
        size.setProgress(size.getMax());
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        ContentPage larger = (ContentPage) waitForPage(reader, "101003");
        assertTrue("the chapter takes more pages", larger.endIndex > third.endIndex);
        reader.goToNextPage();
        waitFor(() -> reader.getCurrentPage().startIndex == 1);
        int savedOffset = ((ContentPage) reader.getCurrentPage()).startOffset;

        controller.pause().stop().destroy();
        settle(500);
        ActivityController<TXTReaderActivity> reopenedReader = open("101");
        ReaderFragment again = reopenedReader.get().readerFragment;
        ContentPage reopened = (ContentPage) waitForPage(again, "101003");
        assertEquals("101003", again.getViewModel().currentChapter.chapterId);
        assertEquals("the book reopens on the page it was left at", savedOffset, reopened.startOffset);

        // Another book opened in the same reader records its progress as its own, not the last book's.
        reopenedReader.newIntent(new Intent(RuntimeEnvironment.getApplication(), TXTReaderActivity.class)
                .putExtra("bookId", "103").putExtra("bookSource", 1));
        settle(500);
        ReaderFragment other = reopenedReader.get().readerFragment;
        waitForPage(other, "-1");
        other.goToNextPage();
        waitForPage(other, "103001");
        assertEquals("103", other.getViewModel().readingRecord.bookId);
    }

    private static ActivityController<TXTReaderActivity> open(String bookId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TXTReaderActivity.class)
                .putExtra("bookId", bookId).putExtra("bookSource", 1);
        ActivityController<TXTReaderActivity> controller = Robolectric.buildActivity(TXTReaderActivity.class, intent).setup();
        settle(500);
        return controller;
    }

    /** Waits until the reader shows a loaded page of the given chapter. */
    private static TxtPage waitForPage(ReaderFragment reader, String chapterId) throws Exception {
        for (int i = 0; i < 200; i++) {
            settle(50);
            TxtPage page = reader.getCurrentPage();
            if (page != null && chapterId.equals(page.pageId) && page.pageStatus == com.draletro.reader.read.txt.loader.TXTPageStatus.SUCCESS) {
                return page;
            }
        }
        throw new AssertionError("no page of chapter " + chapterId + ", showing " + reader.getCurrentPage());
    }

    private static LRTextView shownTextView(ReaderFragment reader) {
        RecyclerView pages = reader.contentView.getPagesRecyclerView();
        return pages.findViewHolderForAdapterPosition(reader.getCurrentPage().pageIndex).itemView.findViewById(R.id.lrTextView);
    }

    private static String text(ContentPage page) {
        StringBuilder text = new StringBuilder();
        for (TxtLine line : page.lines) {
            text.append(line.lineContent).append(line.paragraphEnd ? "\n" : "");
        }
        return text.toString();
    }
}

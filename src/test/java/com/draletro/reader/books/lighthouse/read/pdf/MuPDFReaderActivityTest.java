/*
 * Tests the shelf PDF reader: `shelve` writes an imported `Book` row for a PDF and gives an intent
 * naming it by `fileId`, the reader is built from that intent, and `loaded` waits until the reader
 * has opened its document (`core` set). The first test pages through the three-page PDF made by
 * `MuPDFCoreTest.makePdf`, closes the reader, waits for the stored position and reopens. The
 * second trims that PDF to one page and reads the progress label in three states. Values read
 * while the reader runs are collected first and compared only after `destroy`.
 */
package com.draletro.reader.books.lighthouse.read.pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.books.StartTest;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.book.Book;
import app.book.BookItemDaoImpl;
import app.epub.preload.EPubReaderActivityTest;
import app.repository.ShelfManager;
import veltadex.testpluginapplication.MuPDFCoreTest;

@RunWith(RobolectricTestRunner.class)
public class MuPDFReaderActivityTest {

    @Test
    public void opensTheShelfPdfAndReopensAtTheSavedPage() throws Exception {
        // The `fileId` "three" is also the shelf row the position is later read back from.
        Intent intent = shelve("three", MuPDFCoreTest.makePdf());
        ActivityController<MuPDFReaderActivity> controller = Robolectric.buildActivity(MuPDFReaderActivity.class, intent).setup();
        // Polls for up to ten seconds while running the main looper.
        MuPDFReaderActivity activity = loaded(controller.get());
        assertEquals(3, activity.core.countPages());
        // A freshly shelved book has no saved position yet, so the reader starts at index 0.
        assertEquals(0, activity.readerView.getDisplayedViewIndex());
        // Paging with the navigation bar open moves its seek bar, which runs 0..100 (checked
        // once the reader is closed, so that a failure leaves no reader running).
        activity.bottomBar.getNavigationBarButton().performClick();
        // With three pages, the bar's 0..100 spans indices 0 to 2, so moving to index 1 is
        // expected to put it at 50.
        activity.readerView.moveToNext();
        int paged = activity.navBar.getProgressSeekBar().getProgress();
        // Leaves the reader on the last page, so closing it saves position 2.
        activity.readerView.setDisplayedViewIndex(2);
        controller.pause().stop().destroy();
        assertEquals(50, paged);
        // The saved position can reach the row after `destroy` returns, so this polls it for about
        // two seconds (200 × 10 ms). `Long.valueOf(2).equals` also copes with a position still
        // null. The loop itself never fails; the reopen check below does.
        for (int i = 0; i < 200 && !Long.valueOf(2).equals(EPubReaderActivityTest.row("three").position); i++) {
            Thread.sleep(10);
        }

        activity = loaded(Robolectric.buildActivity(MuPDFReaderActivity.class, intent).setup().get());
        // Runs the posted work that restores the saved index before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.readerView.getDisplayedViewIndex());
    }

    @Test
    public void aOnePagePdfReadsAsANumber() throws Exception {
        File pdf = File.createTempFile("one", ".pdf");
        try (PDDocument doc = Loader.loadPDF(MuPDFCoreTest.makePdf())) {
            // Pages are removed from the highest index down, so index 1 still names page two after
            // page three is gone, leaving only page one.
            doc.removePage(2);
            doc.removePage(1);
            doc.save(pdf);
        }
        ActivityController<MuPDFReaderActivity> controller = Robolectric.buildActivity(MuPDFReaderActivity.class, shelve("one", pdf)).setup();
        MuPDFReaderActivity activity = loaded(controller.get());
        // The label on open, after the Progress button and after a seek to the end, checked once
        // the reader is closed
        TextView label = activity.navBar.getProgressInfoView();
        List<String> labels = new ArrayList<>();
        labels.add(label.getText().toString());
        activity.bottomBar.getNavigationBarButton().performClick();
        labels.add(label.getText().toString());
        SeekBar bar = activity.navBar.getProgressSeekBar();
        // `setProgress` from code fires no tracking callbacks, so the stop-tracking callback is
        // called by hand, as a finished drag would.
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        labels.add(label.getText().toString());
        controller.pause().stop().destroy();
        // With a single page, the label reads 0% on open, with the bar shown and after a seek to
        // the end.
        assertEquals(Arrays.asList("0% (1/1)", "0% (1/1)", "0% (1/1)"), labels);
        assertEquals(0f, activity.bookRecord.readPercent, 0f); // as stored on stop
    }

    /** Puts the PDF on the shelf as an imported book; gives the reader's intent for it. */
    private static Intent shelve(String fileId, File pdf) throws Exception {
        // Only the id, name-like fields, path, size and `IMPORT` source are filled; every other
        // field is left empty or null.
        Book book = new Book(fileId, "", "", pdf.getPath(), fileId, "", pdf.length(), BookFileSource.IMPORT, null, null,
                null, null, null, null, null, null, null, null, null, null, null, "", 0, 0);
        // Room's statements check that they are not on the main thread, which under Robolectric is
        // the test thread. So the row is inserted on a worker thread, and `join` makes sure it
        // exists before the reader looks it up.
        Thread insert = new Thread(() -> ((BookItemDaoImpl) ShelfManager.bookItemDao).__insertionAdapterOfBookItem.insert(book));
        insert.start();
        insert.join();
        // The intent carries no component; `buildActivity` supplies the class.
        return new Intent().putExtra("fileId", fileId);
    }

    /** The reader, once it has opened its document. */
    private static MuPDFReaderActivity loaded(MuPDFReaderActivity activity) throws Exception {
        // The test fails if the document is not open within `waitFor`'s ten seconds.
        StartTest.waitFor(() -> activity.core != null);
        return activity;
    }
}

package com.draletro.reader.books.lighthouse.read.pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draletro.reader.basic.constant.BookFileSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.book.Book;
import app.book.BookItemDaoImpl;
import app.epub.preload.EPubReaderActivityTest;
import app.repository.ShelfManager;
import veltadex.testpluginapplication.MuPDFCoreTest;

@RunWith(RobolectricTestRunner.class)
public class MuPDFReaderActivityTest {

    @Test
    public void opensTheShelfPdfAndReopensAtTheSavedPage() throws Exception {
        File pdf = MuPDFCoreTest.makePdf();
        Book book = new Book("three", "", "", pdf.getPath(), "Three", "", pdf.length(), BookFileSource.IMPORT, null, null,
                null, null, null, null, null, null, null, null, null, null, null, "", 0, 0);
        Thread insert = new Thread(() -> ((BookItemDaoImpl) ShelfManager.bookItemDao).__insertionAdapterOfBookItem.insert(book));
        insert.start();
        insert.join();
        Intent intent = new Intent().putExtra("fileId", "three");

        ActivityController<MuPDFReaderActivity> controller = Robolectric.buildActivity(MuPDFReaderActivity.class, intent).setup();
        MuPDFReaderActivity activity = controller.get();
        for (int i = 0; i < 500 && activity.core == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, activity.core.countPages());
        assertEquals(0, activity.readerView.getDisplayedViewIndex());
        activity.readerView.setDisplayedViewIndex(2);
        controller.pause().stop().destroy();
        for (int i = 0; i < 200 && !Long.valueOf(2).equals(EPubReaderActivityTest.row("three").position); i++) {
            Thread.sleep(10);
        }

        activity = Robolectric.buildActivity(MuPDFReaderActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && activity.core == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.readerView.getDisplayedViewIndex());
    }
}

/*
 * Reads book 101 in the TXT reader, then works the history activity's own views: its adapter
 * items, the edit and remove buttons, a row checkbox, the confirm dialog and the empty-state text.
 * The reader is fully torn down before the history activity is built, so the history sees the
 * finished read. Each step waits on adapter state, because the history fills and empties off the
 * main thread.
 */
package com.draletro.reader.books;

import static com.draletro.reader.books.StartTest.settle;
import static com.draletro.reader.books.StartTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.history.ReadHistoryActivity;
import com.draletro.reader.read.txt.TXTReaderActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A book read in the TXT reader shows in the reading history and is removed there in edit mode;
 * the empty history then links to Explore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryTest {

    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

    @Test
    public void aBookReadShowsInHistoryAndIsRemovedInEditMode() throws Exception {
        ActivityController<TXTReaderActivity> reader = Robolectric.buildActivity(TXTReaderActivity.class,
                new Intent().putExtra("bookId", "101").putExtra("bookSource", 1)).setup();
        // goToNextPage needs a current page, and the first page loads asynchronously.
        waitFor(() -> reader.get().readerFragment.getCurrentPage() != null);
        reader.get().readerFragment.goToNextPage();
        settle(1000);
        // Walks the reader down its whole lifecycle, as leaving it on a device would, before the
        // history opens.
        reader.pause().stop().destroy();

        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        // Exactly one row is expected, since this test reads only book 101.
        waitFor(() -> history.getAdapter().items.size() == 1);
        assertEquals("The Lantern Keeper", history.getAdapter().items.get(0).bookName);
        ShelfTest.click(history.editTv);
        RecyclerView list = history.booksRecyclerView;
        // Rows have no view holders until the list is measured and laid out: 720x1280 px is the
        // w360dp-h640dp screen at xhdpi's 2x.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_checkbox)).setChecked(true);
        ShelfTest.click(history.removeTv);
        // The remove button asks for confirmation, and the dialog's right button confirms it.
        ShelfTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_r_button));
        waitFor(() -> history.getAdapter().items.isEmpty());

        // The empty history's "find books" link opens the Explore tab.
        ShelfTest.click(history.noHistoryDataText);
        assertEquals("EXPLORE", ShelfTest.startedActivity().getStringExtra("tab"));
    }
}

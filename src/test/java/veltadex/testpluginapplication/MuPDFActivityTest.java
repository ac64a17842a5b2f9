/*
 * Tests the plugin's PDF viewer opened by an `ACTION_VIEW` intent whose "uri" extra names the PDF.
 * It covers drawing, volume-key paging, a bookmark from the top menu, a chapter jump through
 * `OutlineActivity`'s result, the zoom setting's icon and the page restored on reopen. A second
 * test opens a content URI whose stream reports no bytes available. `openMenus` fakes a tap in the
 * middle of the reader and returns the latest dialog. Each later step relies on the menus and
 * dialogs the earlier steps left shown.
 */
package veltadex.testpluginapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.draletro.reader.books.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.util.concurrent.TimeUnit;

import veltadex.testpluginapplication.model.FileInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MuPDFActivityTest {

    /** A tap in the middle of the pages opens the top and bottom menus. */
    private static Dialog openMenus(View reader) {
        // Down and up land 50 ms apart at the reader's centre, so they read as a tap rather than a
        // drag or a long press.
        long now = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, reader.getWidth() / 2f, reader.getHeight() / 2f, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, reader.getWidth() / 2f, reader.getHeight() / 2f, 0));
        // Advances the main looper's clock by a second, so callbacks the tap posted with a delay
        // have run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void viewIntentOpensPagesOutlineBookmarkAndSavedPage() throws Exception {
        // The location goes in a string extra named "uri", not in the intent's data.
        Intent view = new Intent(Intent.ACTION_VIEW).putExtra("uri", Uri.fromFile(MuPDFCoreTest.makePdf()).toString());
        ActivityController<MuPDFActivity> controller = Robolectric.buildActivity(MuPDFActivity.class, view).setup();
        MuPDFActivity activity = controller.get();
        MuPDFReaderView reader = activity.findViewById(R.id.PDFReaderView);
        // Lets the document load and the first page view lay out before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = reader.getDisplayedView();
        assertEquals(0, ((MuPDFPageView) page).mPageNumber);
        // Every draw shows the text black, not only the first (a half-alpha paint greys it).
        for (int draw = 1; draw <= 2; draw++) {
            Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.draw(new Canvas(shown));
            // Counts pixels whose low byte (blue) is under 64. Black text gives many of these;
            // text drawn with half-alpha paint on white stays lighter and gives few.
            int dark = 0;
            for (int y = 0; y < shown.getHeight(); y++)
                for (int x = 0; x < shown.getWidth(); x++)
                    dark += (shown.getPixel(x, y) & 0xff) < 64 ? 1 : 0;
            assertTrue("page 1's text is drawn black in draw " + draw, dark > 50);
        }

        // Volume down pages forward, from page index 0 to 1.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((MuPDFPageView) reader.getDisplayedView()).mPageNumber);

        // The top menu's bookmark marks page 2; then the bottom menu's outline chooses the third chapter.
        openMenus(reader);
        // Every shown dialog is searched, since the bookmark sits in only one of the menus the tap
        // opened.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.readpage_bookmark) != null)
                d.findViewById(R.id.readpage_bookmark).performClick();
        // The latest dialog is the one holding the grid; its item 0 opens the outline.
        GridView grid = openMenus(reader).findViewById(R.id.gridview);
        // The item view is built straight from the adapter and acts on a bare `ACTION_UP` sent to
        // it.
        grid.getAdapter().getView(0, null, grid).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Robolectric records the started activity instead of running it; the intent is taken to
        // build `OutlineActivity` by hand.
        Intent outlineIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        OutlineActivity outline = Robolectric.buildActivity(OutlineActivity.class, outlineIntent).setup().get();
        ListView chapters = (ListView) ((ViewGroup) outline.findViewById(R.id.container)).getChildAt(0);
        // Position 2 is "Chapter three", whose destination is page index 2.
        chapters.performItemClick(chapters, 2, 0);
        // Only the outline's result code is handed back; the data intent is null.
        shadowOf(activity).receiveResult(outlineIntent, shadowOf(outline).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reader.getDisplayedViewIndex());

        // The settings menu's zoom shows the icon of the state its label names, before and after a tap.
        grid = openMenus(reader).findViewById(R.id.gridview);
        // Grid item 2 opens the settings dialog.
        grid.getAdapter().getView(2, null, grid).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Dialog settings = ShadowDialog.getLatestDialog();
        android.widget.TextView zoom = settings.findViewById(R.id.commonsetting_opt_pdf_zoom_text);
        // Two taps check both zoom states, so the icon must follow the label each time it flips.
        for (int tap = 0; tap < 2; tap++) {
            settings.findViewById(R.id.commonsetting_opt_pdf_zoom).performClick();
            // Index 1 of the compound drawables is the top drawable.
            int icon = shadowOf(zoom.getCompoundDrawables()[1]).getCreatedFromResId();
            // When the label shows the zoom-in text, the icon must be the zoom-in drawable; any
            // other label must show zoom-out.
            assertEquals(zoom.getText().toString(), "放大".contentEquals(zoom.getText()) ? R.drawable.menu_icon_zoomin : R.drawable.menu_icon_zoomout, icon);
        }
        settings.dismiss();

        controller.pause().stop().destroy();
        // The same intent reopens the same file, so the page saved on close (index 2) should come
        // back.
        activity = Robolectric.buildActivity(MuPDFActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((MuPDFReaderView) activity.findViewById(R.id.PDFReaderView)).getDisplayedViewIndex());
        // Exactly one bookmark is kept, on zero-based page 1, the page that was shown when it was
        // tapped.
        assertEquals(1, FileInfo.getBookmark().size());
        assertEquals(1, FileInfo.getBookmark().get(0).page);
    }

    @Test
    public void contentUriWhoseStreamReportsNothingAvailableOpensItsPages() throws Exception {
        // The content URI is served only by the shadow resolver's registered stream below.
        Uri uri = Uri.parse("content://downloads/three.pdf");
        ActivityController<MuPDFActivity> controller = Robolectric.buildActivity(MuPDFActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("uri", uri.toString()));
        // A provider's stream, like a pipe, reports no bytes available before they are read.
        shadowOf(controller.get().getContentResolver()).registerInputStream(uri,
                new FilterInputStream(new FileInputStream(MuPDFCoreTest.makePdf())) {
                    // `available()` returning 0 means the stream's size can't be learned before
                    // reading, so the file must still be read through to the end.
                    @Override
                    public int available() {
                        return 0;
                    }
                });
        // `setup` runs after the stream is registered, so `onCreate` finds it when it opens the
        // URI.
        MuPDFReaderView reader = controller.setup().get().findViewById(R.id.PDFReaderView);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the document opens", reader);
        assertEquals(0, ((MuPDFPageView) reader.getDisplayedView()).mPageNumber);
    }
}

/*
 * Builds a three-page PDF with PDFBox, which the other reader tests also use. It then checks that
 * `MuPDFCore` reads the page count, one page's text words, the outline, a page size and a rendered
 * page. The plain `Application` config keeps the host app's own start-up out of this test.
 */
package veltadex.testpluginapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MuPDFCoreTest {

    /** Three A6 pages saying "Page one" to "Page three", with an outline entry for each. */
    public static File makePdf() throws IOException {
        // The file is left in the temp directory; each call makes a new one.
        File file = File.createTempFile("three", ".pdf");
        try (PDDocument doc = new PDDocument()) {
            PDDocumentOutline outline = new PDDocumentOutline();
            doc.getDocumentCatalog().setDocumentOutline(outline);
            for (String word : new String[]{"one", "two", "three"}) {
                PDPage page = new PDPage(PDRectangle.A6);
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    // Helvetica from the 14 standard fonts needs no embedded font file.
                    text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    // Offsets are in points from the page's bottom left; A6 is about 297.6 × 419.5
                    // points, so the line sits in the upper part of the page.
                    text.newLineAtOffset(20, 300);
                    text.showText("Page " + word);
                    text.endText();
                }
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Chapter " + word);
                // Each outline entry points at its own page, so entry i maps to page index i.
                item.setDestination(page);
                outline.addLast(item);
            }
            doc.save(file);
        }
        return file;
    }

    @Test
    public void opensPagesOutlineTextAndImages() throws IOException {
        MuPDFCore core = new MuPDFCore(RuntimeEnvironment.getApplication(), makePdf().getPath());
        assertEquals(3, core.countPages());

        StringBuilder text = new StringBuilder();
        // Each word is appended with a trailing space, so "Page three" becomes "Page three " with
        // the space kept.
        for (MuPDFCore.TextWord[] line : core.textLines(2))
            for (MuPDFCore.TextWord word : line)
                text.append(word.w).append(' ');
        assertEquals("Page three ", text.toString());

        OutlineItem[] outline = core.getOutline();
        assertEquals(3, outline.length);
        assertEquals("Chapter three", outline[2].title);
        // Outline pages are zero-based: the third chapter is on page 2.
        assertEquals(2, outline[2].page);

        PointF size = core.getPageSize(2);
        // The page width comes back in PDF points, matching A6's width within 0.01.
        assertEquals(PDRectangle.A6.getWidth(), size.x, 0.01);
        // 300 × 424 pixels keeps about A6's proportions (297.6 × 419.5 points).
        Bitmap image = core.drawPage(2, 300, 424, 0, 0, 300, 424);
        assertEquals(300, image.getWidth());
        assertEquals(424, image.getHeight());
        int[] pixels = new int[300 * 424];
        image.getPixels(pixels, 0, 300, 0, 0, 300, 424);
        int dark = 0;
        for (int p : pixels)
            if ((p & 0xff) < 128)
                dark++;
        // Rendered text must darken more than 100 pixels, yet fewer than a quarter of the 127,200,
        // so the white page background must show as well.
        assertTrue("the page's text is drawn", dark > 100 && dark < pixels.length / 4);
        // Releases the core's native document.
        core.onDestroy();
    }
}

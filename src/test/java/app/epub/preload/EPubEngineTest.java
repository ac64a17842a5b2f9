/*
 * Builds small EPUB archives in temporary files and drives the EPUB reader controller and its
 * chapter pager under Robolectric. makeEpub writes the container, OPF package, NCX outline, two
 * chapters and an image. The first test sets a view size, requests the pager's chapter and waits
 * for a content page. It then checks the page text through text(), the drawn image, bold styling,
 * the outline names, and that paging reaches the second chapter. The second test opens a file of
 * zero bytes and lays the pages out again while the failing open is in flight, expecting the
 * failed-open toast and a finishing activity. Each test runs AppInit's high-priority init on the
 * application before building its activity and controller.
 */
package app.epub.preload;

import static com.draletro.reader.books.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.Base64;
import android.widget.TextView;

import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.read.AppInit;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderController;
import com.draletro.reader.books.lighthouse.read.epub.engine.EPubPageType;
import com.draletro.reader.books.lighthouse.read.epub.engine.view.EPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.book.Book;
import components.AppComponents;
import epub.EPubBook;
import layout.PageInfo;
import layout.TextElement;
import layout.TextLine;
import textelement.BookSelectListener;
import textelement.EPubImageListener;
import textelement.ErrorResult;
import viewsize.ViewSize;

@RunWith(RobolectricTestRunner.class)
public class EPubEngineTest {
    /**
     * The image entry's bytes, Base64-encoded; makeEpub decodes them with Android's Base64 before
     * writing OEBPS/img/dot.png.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGP4z8AARww4OQD1MQv1NXv7ggAAAABJRU5ErkJggg==";

    /**
     * Writes one zip entry named by its path inside the archive; closeEntry ends it so the next
     * put can open a new entry on the same stream.
     */
    static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    static String page(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + title + "</title><style>@charset \"utf-8\"; p.x { font-weight: bold }</style></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** Two chapters (the first longer than a page, with an image), an NCX table of contents; broken leaves the first chapter's file out. */
    static File makeEpub(boolean broken) throws Exception {
        // The relative src ../img/dot.png, resolved from OEBPS/text/, names the manifest's
        // OEBPS/img/dot.png.
        StringBuilder first = new StringBuilder("<p class=\"x\">Alpha start.</p><img src=\"../img/dot.png\"/>");
        // Sixty more paragraphs push chapter one past a single 480x800 page, so paging has to
        // cross several pages before reaching chapter two.
        for (int i = 0; i < 60; i++) {
            first.append("<p>Line ").append(i).append(" of the first chapter, with <i>some</i> words.</p>");
        }
        File file = File.createTempFile("two", ".epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The mimetype entry is written first, as the EPUB container format expects.
            put(zip, "mimetype", "application/epub+zip".getBytes(StandardCharsets.UTF_8));
            // container.xml points to OEBPS/content.opf, and the manifest hrefs resolve relative
            // to OEBPS/.
            put(zip, "META-INF/container.xml", ("<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes(StandardCharsets.UTF_8));
            // Spine order c1, c2 gives the chapters indices 0 and 1; toc="ncx" names the NCX
            // manifest item.
            put(zip, "OEBPS/content.opf", ("<package xmlns=\"http://www.idpf.org/2007/opf\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>Two</dc:title><dc:identifier>two-id</dc:identifier></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"i\" href=\"img/dot.png\" media-type=\"image/png\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>").getBytes(StandardCharsets.UTF_8));
            // The navLabel texts become the outline's chapter names; the second entry targets
            // ch2.xhtml#top, which the test maps to html index 1.
            put(zip, "OEBPS/toc.ncx", ("<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                    + "<navPoint id=\"a\"><navLabel><text>One: The Start</text></navLabel><content src=\"text/ch1.xhtml\"/></navPoint>"
                    + "<navPoint id=\"b\"><navLabel><text>Two: The End</text></navLabel><content src=\"text/ch2.xhtml#top\"/></navPoint>"
                    + "</navMap></ncx>").getBytes(StandardCharsets.UTF_8));
            // When broken is set, the manifest and spine still list c1 but its file is absent, so
            // chapter one cannot be read.
            if (!broken) put(zip, "OEBPS/text/ch1.xhtml", page("Chapter One", first.toString()).getBytes(StandardCharsets.UTF_8));
            put(zip, "OEBPS/text/ch2.xhtml", page("Chapter Two", "<p id=\"top\">Omega end.</p>").getBytes(StandardCharsets.UTF_8));
            put(zip, "OEBPS/img/dot.png", Base64.decode(PNG, Base64.DEFAULT));
        }
        // The caller receives the temporary file and is responsible for it.
        return file;
    }

    /** Runs the main looper until the pager shows a content page. */
    static void waitForContent(ChapterPager pager) throws Exception {
        // Pages of any other type do not count, so a page still loading or showing an error keeps
        // the wait going.
        waitFor(() -> pager.currentPage != null && pager.currentPage.pageType == EPubPageType.PAGE_TYPE_CONTENT);
    }

    /** The page's text, a line a line. */
    static String text(PageInfo info) {
        // Walks each line's elements from startOffset up to endOffset, exclusive. ErrorResult
        // elements add their toString, SPACE adds " ", and anything else adds nothing. For
        // example, a line holding "Alpha", SPACE, "start." yields "Alpha start.\n".
        StringBuilder sb = new StringBuilder();
        for (TextLine line : info.lines) {
            for (int i = line.startOffset; i < line.endOffset; i++) {
                BookSelectListener element = line.table.get(i);
                sb.append(element instanceof ErrorResult ? element.toString() : element == BookSelectListener.SPACE ? " " : "");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    @Test
    public void opensPagesIntoTheSecondChapterAndReadsTheOutline() throws Exception {
        // App-wide init has to run before the controller is built.
        new AppInit().onHighPriorityInit(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File epub = makeEpub(false);
        // Only the id, path, title, length and IMPORT source matter here; the remaining fields are
        // null, empty or zero.
        Book book = new Book("two", "", "", epub.getPath(), "Two", "", epub.length(), BookFileSource.IMPORT, null, null,
                null, null, null, null, null, null, null, null, null, null, null, "", 0, 0);
        EPubReaderController controller = new EPubReaderController(activity, book);
        ChapterPager pager = controller.pager;
        // What LayoutChangeListener does once the page view is laid out.
        AppComponents.getInstance().viewSizeInfo = new ViewSize(480, 800);
        // chapterIndex is 0 at this point, as the assertion below confirms, so chapter one is
        // requested.
        pager.chapters.requestChapter(pager.chapterIndex);
        waitForContent(pager);

        assertEquals(0, pager.chapterIndex);
        assertTrue(text(pager.currentPage.info), text(pager.currentPage.info).startsWith("Chapter One\nAlpha start.\n"));
        // More than one page follows from the sixty filler paragraphs.
        assertTrue(pager.getPageCount() > 1);
        // Drawing the first page places its words and the image.
        draw(activity, pager.currentPage.info);
        boolean image = false;
        for (TextElement part : pager.currentPage.info.elements) {
            // An image counts only if an EPubImageListener part spans a non-empty start..end range
            // after drawing.
            image |= part.element instanceof EPubImageListener && part.end - part.start > 0;
        }
        assertTrue(image);
        // Each part is listed once, also where style entries (the <i> tags) sit between its words.
        assertEquals(pager.currentPage.info.elements.size(), new java.util.HashSet<>(pager.currentPage.info.elements).size());
        // The rule after the @charset statement applies: the "A" of "Alpha" (class x) is bold.
        boolean bold = false;
        for (TextElement part : pager.currentPage.info.elements) {
            // The bold check matches the single-letter part "A" and reads its paint's typeface
            // style.
            bold |= "A".equals(part.element.toString()) && part.paint.getTypeface().getStyle() == Typeface.BOLD;
        }
        assertTrue(bold);

        // The loader's chapter object is cast to EPubBook to read the parsed outline.
        EPubBook opened = (EPubBook) pager.chapters.chapter;
        assertEquals(2, opened.chapterList.size());
        assertEquals("One: The Start", opened.chapterList.get(0).getChapterName());
        assertEquals("Two: The End", opened.chapterList.get(1).getChapterName());
        // Html index 1 is ch2.xhtml's spine position; the #top fragment does not change it.
        assertEquals(1, opened.chapterList.get(1).getHtmlIndex());

        // At most 50 turns, each waiting for a content page; the loop stops as soon as the pager
        // leaves chapter 0.
        for (int i = 0; i < 50 && pager.chapterIndex == 0; i++) {
            pager.nextPage();
            waitForContent(pager);
        }
        assertEquals(1, pager.chapterIndex);
        assertTrue(text(pager.currentPage.info), text(pager.currentPage.info).startsWith("Chapter Two\nOmega end."));

        draw(activity, pager.currentPage.info);
        // The second chapter's page also yields drawn parts after draw.
        assertFalse(pager.currentPage.info.elements.isEmpty());
    }

    @Test
    public void aFileThatIsNoZipEndsInTheFailedOpenToastWhenLaidOutAgain() throws Exception {
        new AppInit().onHighPriorityInit(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File junk = File.createTempFile("junk", ".epub");
        // 2048 bytes with no zip structure, so opening the book fails.
        Files.write(junk.toPath(), new byte[2048]);
        EPubReaderController controller = new EPubReaderController(activity, new Book("junk", "", "", junk.getPath(), "Junk", "",
                junk.length(), BookFileSource.IMPORT, null, null, null, null, null, null, null, null, null, null, null, null, null, "", 0, 0));
        ChapterLoader chapters = controller.pager.chapters;
        chapters.requestChapter(0);
        // The open fails; before its result reaches the main thread, a new view size lays the pages out again.
        for (int i = 0; i < 500 && chapters.executor.getCompletedTaskCount() == 0; i++) Thread.sleep(10);
        // The relayout happens before the main looper runs the failure callback, so the test
        // covers a failure that lands after a reload.
        controller.reloadPages();
        waitFor(activity::isFinishing);
        // The toast's message TextView must hold the failed_to_open string.
        assertEquals(activity.getString(R.string.failed_to_open),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Draws onto a 480x800 bitmap, matching the view size the test set, which places the page's
     * parts.
     */
    static void draw(Activity activity, PageInfo info) {
        EPubView view = new EPubView(activity);
        view.setEPubPage(info);
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }
}

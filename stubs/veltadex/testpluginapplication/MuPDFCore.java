/*
 * Stand-in for MuPDF's native core (libmupdf, not rebuilt here): it hands on to Apache PDFBox for the
 * page count, page sizes, outline, links, text and page images that the PDF viewers ask for. Only PDF
 * documents are read. The document's JavaScript alerts are not run, so there is nothing to wait on
 * between startAlerts and stopAlerts.
 */
package veltadex.testpluginapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class MuPDFCore {

    /** One word of a page's text with its box, in page units from the page's top left. */
    public static class TextWord extends RectF {
        public String w;
    }

    private final PDDocument doc;
    private final PDFRenderer renderer;

    public MuPDFCore(Context context, String filename) throws IOException {
        doc = Loader.loadPDF(new File(filename));
        renderer = new PDFRenderer(doc);
    }

    /** magic is the document's MIME type; only PDF is read. */
    public MuPDFCore(Context context, byte[] buffer, String magic) throws IOException {
        doc = Loader.loadPDF(buffer);
        renderer = new PDFRenderer(doc);
    }

    public synchronized int countPages() {
        return doc.getNumberOfPages();
    }

    /** The page's size in page units, turned when the page is shown rotated a quarter turn. */
    public synchronized PointF getPageSize(int page) {
        PDPage p = doc.getPage(page);
        PDRectangle box = p.getCropBox();
        return p.getRotation() % 180 != 0 ? new PointF(box.getHeight(), box.getWidth())
                : new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * Draws the page scaled to pageW x pageH pixels and returns the patchW x patchH part of it that
     * starts at patchX, patchY. A page that fails to draw is left white where it failed.
     */
    public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        BufferedImage image = new BufferedImage(patchW, patchH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setBackground(Color.WHITE);
        g.clearRect(0, 0, patchW, patchH);
        g.translate(-patchX, -patchY);
        PointF size = getPageSize(page);
        try {
            renderer.renderPageToGraphics(page, g, pageW / size.x, pageH / size.y);
        } catch (IOException e) {
            e.printStackTrace();
        }
        g.dispose();
        int[] pixels = image.getRGB(0, 0, patchW, patchH, null, 0, patchW);
        return Bitmap.createBitmap(pixels, patchW, patchH, Bitmap.Config.ARGB_8888);
    }

    /** The outline as a flat list, each item with its depth; null when the document has none. */
    public synchronized OutlineItem[] getOutline() {
        if (doc.getDocumentCatalog().getDocumentOutline() == null) {
            return null;
        }
        List<OutlineItem> items = new ArrayList<>();
        try {
            addOutline(doc.getDocumentCatalog().getDocumentOutline(), 0, items);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return items.isEmpty() ? null : items.toArray(new OutlineItem[0]);
    }

    private void addOutline(PDOutlineNode node, int level, List<OutlineItem> items) throws IOException {
        for (PDOutlineItem item : node.children()) {
            PDPage page = item.findDestinationPage(doc);
            items.add(new OutlineItem(level, item.getTitle(), page == null ? -1 : doc.getPages().indexOf(page)));
            addOutline(item, level + 1, items);
        }
    }

    /** The page's text as lines of words, in reading order. */
    public synchronized TextWord[][] textLines(int page) {
        final List<TextWord[]> lines = new ArrayList<>();
        final List<TextWord> line = new ArrayList<>();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    TextWord word = new TextWord();
                    word.w = text;
                    for (TextPosition tp : positions) {
                        word.union(tp.getXDirAdj(), tp.getYDirAdj() - tp.getHeightDir(),
                                tp.getXDirAdj() + tp.getWidthDirAdj(), tp.getYDirAdj());
                    }
                    line.add(word);
                }

                @Override
                protected void writeLineSeparator() {
                    if (!line.isEmpty()) {
                        lines.add(line.toArray(new TextWord[0]));
                        line.clear();
                    }
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(page + 1);
            stripper.setEndPage(page + 1);
            stripper.getText(doc);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!line.isEmpty()) {
            lines.add(line.toArray(new TextWord[0]));
        }
        return lines.toArray(new TextWord[0][]);
    }

    /** The page's link areas, in page units from the page's top left. */
    public synchronized LinkInfo[] getPageLinks(int page) {
        List<LinkInfo> links = new ArrayList<>();
        try {
            PDPage p = doc.getPage(page);
            PDRectangle crop = p.getCropBox();
            for (PDAnnotation annotation : p.getAnnotations()) {
                if (!(annotation instanceof PDAnnotationLink)) {
                    continue;
                }
                PDAnnotationLink link = (PDAnnotationLink) annotation;
                PDRectangle r = link.getRectangle();
                float l = r.getLowerLeftX() - crop.getLowerLeftX(), t = crop.getUpperRightY() - r.getUpperRightY();
                float right = r.getUpperRightX() - crop.getLowerLeftX(), b = crop.getUpperRightY() - r.getLowerLeftY();
                PDAction action = link.getAction();
                PDDestination dest = action instanceof PDActionGoTo ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                if (action instanceof PDActionURI) {
                    links.add(new LinkInfoExternal(l, t, right, b, ((PDActionURI) action).getURI()));
                } else if (action instanceof PDActionRemoteGoTo) {
                    links.add(new LinkInfoRemote(l, t, right, b));
                } else if (dest != null) {
                    if (dest instanceof PDNamedDestination) {
                        dest = doc.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
                    }
                    if (dest instanceof PDPageDestination) {
                        links.add(new LinkInfoInternal(l, t, right, b, ((PDPageDestination) dest).retrievePageNumber()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return links.toArray(new LinkInfo[0]);
    }

    public void startAlerts() {
    }

    public void stopAlerts() {
    }

    public synchronized void onDestroy() {
        try {
            doc.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

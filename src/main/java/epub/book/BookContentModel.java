/*
 * Holds what parsing a book produces for its subclasses: an image map, named anchors, a text model
 * and the root StyleNode that HtmlTextWriter grows. The constructor needs the book to be an
 * EPubDocument and derives bookId from its path. addAnchor records the paragraph where a name is
 * found.
 */
package epub.book;

import epub.EPubBook;
import epub.EPubDocument;
import format.epub.common.image.ZLImageMap;
import format.epub.common.text.model.TextModel2;

import java.util.HashMap;

public abstract class BookContentModel {

    public final EPubBook book;
    public String bookId;
    public final ZLImageMap imageMap = new ZLImageMap();
    public HashMap<String, AnchorEntry> anchors = new HashMap<>();
    public TextModel2 textModel;
    public final StyleNode rootState = new StyleNode();

    public BookContentModel(EPubBook book) {
        this.book = book;
        String bookPath = ((EPubDocument) book).path;
        String fileName = null;
        try {
            fileName = bookPath.substring(bookPath.lastIndexOf("/") + 1, bookPath.length());
            if (fileName != null) {
                int end = fileName.lastIndexOf(".");
                if (end != -1) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The id joins the path's hash with the file name minus its extension. For
        // "/books/tale.epub" the name is "tale", so the id is that path's hashCode followed by
        // "tale". With no "/" in the path, lastIndexOf gives -1, so the whole path is taken.
        this.bookId = bookPath.hashCode() + fileName;
    }

    public void addAnchor(String name, TextModel2 textModel, int paragraphNumber,
                          int elementNumber) {
        // Only the paragraph number is kept in the entry. A repeated name replaces the earlier
        // entry.
        anchors.put(name, new AnchorEntry(textModel.getId(), paragraphNumber));
    }

    public static final class AnchorEntry {
        public final int position;

        public AnchorEntry(String reference, int position) {
            this.position = position;
        }

        public AnchorEntry(String reference, int position, int elementIndex) {
            this.position = position;
        }
    }
}

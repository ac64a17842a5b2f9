/*
 * Book-level model over a PathResolver spine: the chapter count is the number of spine names, and
 * chapter names come from spine.nameAt. ChapterCache uses it to build chapter parsers.
 */
package epub.book;

import epub.EPubBook;
import epub.EPubDocument;
import format.epub.common.text.model.EPubTextModel;

public final class SpineModel extends BookContentModel {
    public PathResolver spine;

    public SpineModel(EPubBook book, PathResolver spine) {
        super(book);
        this.spine = spine;
        textModel = new EPubTextModel(null, ((EPubDocument) book).cacheDirectory, imageMap);
    }

    public int pageCount() {
        return spine.names.size();
    }

    public String chapterNameAt(int position) {
        return spine.nameAt(position);
    }
}

package handlers;

import java.util.Locale;

import app.visitor.EventVisitor;
import ebook.ActivityEvent;
import epub.book.BookContentModel;
import file.Entry;

/**
 * The visitor registered first: it takes the EPUB files (".epub", or a package's ".opf"). Opened books
 * and content models are read by the EPUB engine itself, so this visitor handles neither.
 */
public class DefaultEventVisitor extends EventVisitor {

    @Override
    public boolean visitActivity(ActivityEvent data) {
        return false;
    }

    @Override
    public boolean visitNetwork(BookContentModel voltage) {
        return false;
    }

    @Override
    public boolean visitFrame(Entry entry) {
        String name = entry.getName().toLowerCase(Locale.US);
        return name.endsWith(".epub") || name.endsWith(".opf");
    }
}

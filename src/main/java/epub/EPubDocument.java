package epub;

import ebook.ActivityEvent;
import file.Entry;

/**
 * An EPUB file: its path, its archive entry and the directory for files made from it.
 */
public abstract class EPubDocument implements ActivityEvent {
    public final String path;
    public final Entry archive;
    public final String cacheDirectory;

    public EPubDocument(String path, Entry archive, String cacheDirectory) {
        this.path = path;
        this.archive = archive;
        this.cacheDirectory = cacheDirectory;
    }
}

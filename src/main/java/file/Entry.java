package file;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import format.epub.zip.ZipEntryHeader;

/**
 * A file on disk (FileEntry) or a file inside a zip archive such as an EPUB (ZipChildEntry),
 * named by a path like "/books/a.epub:OEBPS/ch1.html". Two entries with the same path are equal.
 */
public abstract class Entry {

    /** Bits 8-15 tell the kind of container: 256 is a zip archive. */
    public int flags;

    /** A zip archive's directory is read once and kept for later entries (ZipChildEntry.zipCache). */
    public boolean cached;

    /**
     * Marks .epub and .zip files as zip archives, whose directory is read once and kept. Called by
     * the subclasses once their fields are set.
     */
    public void init() {
        String name = getName().toLowerCase(Locale.ROOT);
        if (!isDirectory() && (name.endsWith(".epub") || name.endsWith(".zip"))) {
            flags |= 256;
            cached = true;
        }
    }

    /**
     * The entry for the path; "archive:inner" names the file inner inside the archive. Null when
     * the part before ':' is no archive.
     */
    public static Entry create(String path) {
        int separator = path.lastIndexOf(':');
        if (separator > 0) {
            return ChildEntry.create(create(path.substring(0, separator)), path.substring(separator + 1));
        }
        return new FileEntry(path);
    }

    public static Entry createFromPath(String path) {
        return create(path);
    }

    public abstract boolean exists();

    public abstract String getPath();

    public abstract String getName();

    public abstract boolean isDirectory();

    public abstract Entry getParent();

    public abstract FileEntry getRoot();

    public abstract InputStream openStream() throws IOException;

    public abstract long getSize();

    /**
     * The files of a directory, or the entries of a zip archive; none for other files.
     */
    public List<Entry> listChildren() {
        return Collections.emptyList();
    }

    public List<Entry> getChildren() {
        if ((flags & 0xff00) != 256) {
            return listChildren();
        }
        List<Entry> children = new ArrayList<>();
        try {
            for (ZipEntryHeader header : ZipChildEntry.openZipFile(this).headers()) {
                children.add(new ZipChildEntry(this, header.name));
            }
        } catch (IOException ignored) {
            // An unreadable archive lists no entries.
        }
        return children;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Entry && getPath().equals(((Entry) o).getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }
}

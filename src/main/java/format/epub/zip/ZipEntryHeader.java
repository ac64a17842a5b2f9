package format.epub.zip;

/**
 * One entry of a zip archive: its name and uncompressed size.
 */
public final class ZipEntryHeader {
    public final String name;
    public final long size;

    public ZipEntryHeader(String name, long size) {
        this.name = name;
        this.size = size;
    }
}

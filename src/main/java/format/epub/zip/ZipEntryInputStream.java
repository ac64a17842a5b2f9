/*
 * Opens a new stream over the whole archive and skips entries until one has the header's name; the
 * ZipInputStream then stands at that entry's data, so reads through this filter return it, and
 * closing the filter closes the archive stream.
 */
package format.epub.zip;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the uncompressed data of one zip entry.
 */
public final class ZipEntryInputStream extends FilterInputStream {

    public ZipEntryInputStream(ZipFile zipFile, ZipEntryHeader header) throws IOException {
        super(open(zipFile, header));
    }

    public static ZipInputStream open(ZipFile zipFile, ZipEntryHeader header) throws IOException {
        if (header == null) {
            throw new FileNotFoundException("no such zip entry");
        }
        ZipInputStream zip = new ZipInputStream(zipFile.provider.openStream());
        ZipEntry entry;
        try {
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().equals(header.name)) {
                    return zip;
                }
            }
        } catch (IOException e) {
            // Closed on failure so the archive stream does not stay open.
            zip.close();
            throw e;
        }
        zip.close();
        throw new FileNotFoundException(header.name);
    }
}

package format.epub.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A zip archive read through the streams its provider opens. prepare() lists the entries once;
 * getEntry() prepares on first use.
 */
public final class ZipFile {
    /**
     * Opens a new stream over the whole archive on each call.
     */
    public static class StreamProvider {
        public InputStream openStream() throws IOException {
            throw new IOException("no archive stream");
        }
    }

    public final StreamProvider provider;
    public Map<String, ZipEntryHeader> entries;

    public ZipFile(StreamProvider provider) {
        this.provider = provider;
    }

    public synchronized void prepare() throws IOException {
        if (entries != null) {
            return;
        }
        Map<String, ZipEntryHeader> headers = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(provider.openStream())) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                long size = 0;
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    size += n;
                }
                headers.put(entry.getName(), new ZipEntryHeader(entry.getName(), size));
            }
        }
        entries = headers;
    }

    /**
     * The entry named name, or null when the archive has none.
     */
    public ZipEntryHeader getEntry(String name) throws IOException {
        prepare();
        return entries.get(name);
    }

    public Collection<ZipEntryHeader> headers() throws IOException {
        prepare();
        return entries.values();
    }
}

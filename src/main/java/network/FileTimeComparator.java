/*
 * Sorts files by last-modified time, oldest first; a missing or unreadable file reads as 0 and so
 * comes first.
 */
package network;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first.
 */
public class FileTimeComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}

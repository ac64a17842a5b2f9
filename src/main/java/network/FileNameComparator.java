/*
 * Sorts files by name with String.compareTo, which compares UTF-16 code units, so case matters and
 * "B" comes before "a".
 */
package network;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name.
 */
public class FileNameComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return a.getName().compareTo(b.getName());
    }
}

/*
 * Orders files newest first: o2's modification time is compared against o1's, so a file changed at
 * 200 sorts before one changed at 100.
 */
package app.repository;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileModifiedComparator<T> implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        long last = ((File) o2).lastModified();
        return ComparisonsKt.compareValues(last, ((File) o1).lastModified());
    }
}

/*
 * Accepts regular files whose lower-cased name ends with one of the given suffixes, so suffixes
 * must be lowercase to match. Directories are always rejected, and an empty suffix array rejects
 * every file.
 */
package app.local;

import com.draletro.reader.books.lighthouse.local.FileSearch;

import java.io.File;
import java.io.FileFilter;

public class SuffixFileFilter implements FileFilter {
    public final String[] suffixes;

    public SuffixFileFilter(FileSearch fileSearch, String[] array) {
        this.suffixes = array;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return false;
        }
        String lowerCase = file.getName().toLowerCase();
        for (String endsWith : this.suffixes) {
            if (lowerCase.endsWith(endsWith)) {
                return true;
            }
        }
        return false;
    }
}

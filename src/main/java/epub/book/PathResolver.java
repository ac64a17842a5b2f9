/*
 * Maps a book's spine entries to paths. The size of names is the chapter count that SpineModel
 * reports. Subclasses decide the base path, how hrefs are resolved and which name an index has.
 */
package epub.book;

import android.util.SparseArray;
import android.util.SparseIntArray;

import epub.EPubBook;

import java.util.ArrayList;
import java.util.List;

public abstract class PathResolver {
    public List<Long> positions = new ArrayList<>();
    public EPubBook book;
    public final List<String> names = new ArrayList<>();
    public SparseIntArray indexes = new SparseIntArray();
    public SparseArray<List<Integer>> offsetsByIndex = new SparseArray<>();
    public abstract void setBasePath(String base);
    public abstract String resolvePath(String href);
    public abstract String nameAt(int index);

    public PathResolver(EPubBook book) {
        this.book = book;
    }
}

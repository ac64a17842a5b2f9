package app.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * Accepts the files whose path is one of the given paths.
 */
public final class NameFilter implements FileFilter {
    public final List<String> paths;

    public NameFilter(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public boolean accept(File file) {
        return paths.contains(file.getAbsolutePath());
    }
}

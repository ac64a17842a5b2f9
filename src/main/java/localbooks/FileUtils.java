package localbooks;

import java.io.File;

import localfile.LocalFileUtils;

/**
 * File types of the storage scan, the same rules as the folder browser's.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The lower-case extension of the file, or "". */
    public static String getExtension(File file) {
        return LocalFileUtils.typeOf(file);
    }

    /**
     * True for a listed type that the scan shows without letting it be picked, because the shelf
     * cannot open it (for example "txt").
     */
    public static boolean isSupported(String extension) {
        return LocalFileUtils.isSpecialType(extension);
    }
}

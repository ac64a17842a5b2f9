package localfile;

import java.io.File;
import java.util.Locale;

/**
 * File types of the folder browser. The shelf opens EPUB and PDF files; the other listed types
 * are special: shown, but not picked for import.
 */
public final class LocalFileUtils {
    private LocalFileUtils() {
    }

    /** The lower-case extension of a file ("epub" for "Tale.EPUB"), or "" for a folder or none. */
    public static String typeOf(File file) {
        if (file == null || file.isDirectory()) {
            return "";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** True for a file type the shelf cannot open; "" (a folder) is not special. */
    public static boolean isSpecialType(String type) {
        return type != null && type.length() != 0 && !"epub".equals(type) && !"pdf".equals(type);
    }
}

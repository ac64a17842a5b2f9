package network;

import java.io.File;
import java.util.ArrayList;

/**
 * File helpers of the event uploader.
 */
public final class FileUtils {
    /** Adds the files of dir (not of sub folders) whose names contain part, or all when part is null. */
    public static void listFiles(String dir, ArrayList<File> out, String part) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && (part == null || file.getName().contains(part))) {
                out.add(file);
            }
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /** Deletes dir and everything in it. */
    public static void deleteDir(String dir) {
        delete(new File(dir));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

/*
 * Lists PDF and EPUB files in one directory that changed since a given time and fall within a size
 * range.
 */
package app.repository;

import com.draletro.reader.basic.model.LocalBook;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

public final class LocalBookScanner {
    public static List<LocalBook> localBooks;

    /**
     * A missing path or non-directory gives an empty mutable list, while a failed listing or any
     * throwable gives the shared empty list; subdirectories are not scanned.
     */
    public static final List<File> scanLocalFiles(String dirPath, long lastScanTime) {
        List<File> fileList = new ArrayList<>();
        try {
            File directory = new File(dirPath);
            if (directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    List<File> result = new ArrayList<>();
                    for (File file : files) {
                        long fileLength = file.length();
                        // A file qualifies when it is not a directory, lastModified is at or after
                        // lastScanTime, its name passes isPdf or isEpub, and its length is
                        // strictly between 1024 and 10485760 bytes, e.g. a 1024-byte PDF is
                        // dropped.
                        boolean isValidFile = !file.isDirectory() &&
                                file.lastModified() >= lastScanTime &&
                                (BookFileUtils.isPdf(file.getName()) || BookFileUtils.isEpub(file.getName())) &&
                                fileLength > 1024L && fileLength < 10485760L;
                        if (isValidFile) {
                            result.add(file);
                        }
                    }
                    return result;
                } else {
                    return (List) EmptyList.INSTANCE;
                }
            }
            return fileList;
        } catch (Throwable t) {
            return (List) EmptyList.INSTANCE;
        }
    }

}

/*
 * Resolves storage paths under the app's external files directory, creating directories as needed.
 * Each method returns null when that base is unavailable or a directory cannot be made. Every
 * method except getLegacyDir first calls getExternalFilesPath, builds a subpath with
 * HighlightFormatter.format from the base, File.separator and a name, and returns an absolute
 * path. getLegacyDir only reports an existing folder in shared external storage and never creates
 * one.
 */
package app.storage;

import android.os.Environment;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.io.File;

import util.HighlightFormatter;

public final class CachePathsKt {
    public static final String getExternalFilesPath() {
        File dir = LightHouseApp.instance.getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }
        // exists() is checked first because mkdirs() returns false for a directory that already
        // exists, which would turn an existing folder into null.
        return dir.exists() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    public static final String getCacheFile(String fileName) {
        String cacheDirPath;
        String externalFilesPath = getExternalFilesPath();
        if (externalFilesPath != null) {
            File dir = new File(HighlightFormatter.format(new StringBuilder(externalFilesPath),
                    File.separator, "cache"));
            if (dir.exists() || dir.mkdirs()) {
                cacheDirPath = dir.getAbsolutePath();
            } else {
                cacheDirPath = null;
            }
        } else {
            cacheDirPath = null;
        }

        if (cacheDirPath == null) {
            return null;
        }
        // fileName may contain subfolders; the parent of the full path is created, but the file
        // itself is not.
        File fullPathFile = new File(HighlightFormatter.format(
                new StringBuilder(cacheDirPath), File.separator, fileName));
        File parentDir = fullPathFile.getParentFile();
        // parentDir is null only when the path has no parent, and then the path is returned
        // without any directory check.
        return parentDir == null || parentDir.exists() || parentDir.mkdirs()
                ? fullPathFile.getAbsolutePath() : null;
    }

    public static final String getBookTextFile(String bookId) {
        String textDirPath;
        String externalFilesPath = getExternalFilesPath();
        if (externalFilesPath != null) {
            File textDir = new File(HighlightFormatter.format(new StringBuilder(externalFilesPath),
                    File.separator, "text"));
            if (textDir.exists() || textDir.mkdirs()) {
                textDirPath = textDir.getAbsolutePath();
            } else {
                textDirPath = null;
            }
        } else {
            textDirPath = null;
        }

        if (textDirPath == null) {
            return null;
        }
        File fullPathFile = new File(HighlightFormatter.format(
                new StringBuilder(textDirPath), File.separator, bookId));
        // Unlike getCacheFile, this creates the book's own path as a directory, so the result is a
        // folder for that book's text.
        return fullPathFile.exists() || fullPathFile.mkdirs() ? fullPathFile.getAbsolutePath() : null;
    }

    public static final String getBookCoversDir() {
        String externalFilesPath = getExternalFilesPath();
        String coversPath = null;
        if (externalFilesPath == null) {
            return null;
        }
        File dir = new File(HighlightFormatter.format(new StringBuilder(externalFilesPath),
                File.separator, "book_covers"));
        if (dir.exists() || dir.mkdirs()) {
            // The empty .nomedia marker asks media scanners to skip the covers; if it cannot be
            // created, the error is ignored and the path is still returned.
            try {
                new File(dir, ".nomedia").createNewFile();
            } catch (Throwable e) {
            }
            coversPath = dir.getAbsolutePath();
        }
        return coversPath;
    }

    public static final String getBooksDir() {
        String externalFilesPath = getExternalFilesPath();
        if (externalFilesPath == null) {
            return null;
        }
        File booksDir = new File(HighlightFormatter.format(new StringBuilder(externalFilesPath),
                File.separator, "books"));
        return booksDir.exists() || booksDir.mkdirs() ? booksDir.getAbsolutePath() : null;
    }

    public static final String getLegacyDir() {
        // Looks in shared external storage rather than the app's own folder.
        File legacyDir = new File(Environment.getExternalStorageDirectory(), "LightHouse");
        String legacyPath;
        // Returns null when the folder is absent; nothing is created.
        if (legacyDir.exists()) {
            legacyPath = legacyDir.getAbsolutePath();
        } else {
            legacyPath = null;
        }

        return legacyPath;
    }
}

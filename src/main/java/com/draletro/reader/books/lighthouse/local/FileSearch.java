package com.draletro.reader.books.lighthouse.local;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.executor.ExecutorHolder;
import app.local.FileSearchListener;
import app.local.SuffixFileFilter;

/**
 * Walks a folder tree on the shared executor and reports the files with a book ending
 * (R.array.fileEnding) one folder at a time; hidden folders are skipped. Pausing stops the walk.
 */
public class FileSearch {
    public volatile boolean pause;

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    /**
     * Scans rootPath for files whose name contains keyword (all files for ""). Ends with progress
     * 1003, or 1004 at once when rootPath is not a folder.
     */
    public void findFiles(String rootPath, String keyword, FileSearchListener listener) {
        String[] endings = LightHouseApp.instance.getResources().getStringArray(R.array.fileEnding);
        SuffixFileFilter filter = new SuffixFileFilter(this, endings);
        ExecutorHolder.executor.execute(new Runnable() {
            @Override
            public void run() {
                File root = new File(rootPath);
                if (!root.isDirectory()) {
                    listener.onScanProgress(1004);
                    return;
                }
                List<File> folders = new ArrayList<>();
                folders.add(root);
                while (!folders.isEmpty() && !pause) {
                    File folder = folders.remove(folders.size() - 1);
                    File[] books = folder.listFiles(filter);
                    if (books != null && books.length > 0) {
                        List<File> found = new ArrayList<>();
                        for (File book : books) {
                            if (book.getName().contains(keyword)) {
                                found.add(book);
                            }
                        }
                        listener.onFilesFound(found);
                    }
                    File[] children = folder.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            if (child.isDirectory() && !child.getName().startsWith(".")) {
                                folders.add(child);
                            }
                        }
                    }
                }
                if (!pause) {
                    listener.onScanProgress(1003);
                }
            }
        });
    }
}

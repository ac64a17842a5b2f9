package com.draletro.reader.books.lighthouse.local;

import java.io.File;

/**
 * A listed file that remembers the folder it was listed from; that folder is its parent.
 */
public class FileItem extends File {
    public File parentFile;

    public FileItem(String path) {
        super(path);
    }

    public void setParentFile(File parentFile) {
        this.parentFile = parentFile;
    }

    @Override
    public File getParentFile() {
        return parentFile != null ? parentFile : super.getParentFile();
    }
}

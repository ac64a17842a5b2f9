/*
 * Stores one file per key in a single folder, under the name that DigestCache gives the key. get()
 * treats a file older than maxAge as gone and deletes it. put() writes through a temporary file
 * and then trims the folder to maxSize bytes. Both methods are synchronized on the cache, so a
 * trim never runs while another put or get is using the folder.
 */
package com.transsion.http.cache;

import com.transsion.http.CacheKey;

import java.io.File;
import java.util.Arrays;

/**
 * Files under one folder, named by the SHA-256 of their key; entries older than maxAge are dropped
 * and the oldest go first once the folder holds more than maxSize bytes.
 */
public class DiskCache {
    private final File dir;
    private final long maxSize;
    private final long maxAge;
    private final DigestCache digestCache = new DigestCache();

    public DiskCache(File dir, long maxSize, long maxAge) {
        this.dir = dir;
        this.maxSize = maxSize;
        this.maxAge = maxAge;
    }

    public synchronized File get(CacheKey key) {
        File file = new File(dir, digestCache.hash(key));
        if (!file.exists()) {
            return null;
        }
        // The age is measured from the file's last-modified time, so maxAge is in milliseconds.
        if (System.currentTimeMillis() - file.lastModified() > maxAge) {
            file.delete();
            return null;
        }
        return file;
    }

    public synchronized void put(CacheKey key, FileValidator writer) {
        dir.mkdirs();
        File file = new File(dir, digestCache.hash(key));
        File tmp = new File(dir, file.getName() + ".tmp");
        // If writing fails or the rename fails, the ".tmp" file is removed and any earlier entry
        // under that name stays as it was.
        if (writer.validate(tmp) && tmp.renameTo(file)) {
            trim();
        } else {
            tmp.delete();
        }
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Files are sorted oldest first. For example, with files of 40, 30 and 50 bytes and a
        // maxSize of 100, the total is 120, so only the 40-byte file is deleted.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // The new file is the newest, but if it alone is larger than maxSize, this loop deletes it
        // too.
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public interface FileValidator {
        boolean validate(File file);
    }
}

package com.transsion.http.cache;

import java.io.File;

/**
 * Makes the DiskCache of one cache folder.
 */
public class DiskCacheBuilder {
    private final File dir;

    public DiskCacheBuilder(File dir) {
        this.dir = dir;
    }

    public DiskCache build(long maxSize, long maxAge) {
        return new DiskCache(dir, maxSize, maxAge);
    }
}

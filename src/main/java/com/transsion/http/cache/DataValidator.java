package com.transsion.http.cache;

import java.io.File;

/**
 * Writes data into a cache file; false when the file could not be written.
 */
public interface DataValidator<DataType> {
    boolean validate(DataType data, File file, long size);
}

package com.draletro.reader.books.lighthouse.basic.download;

/**
 * Answer of a download step (condition check, book check, book save): true lets the download go on.
 */
public interface ResultObserver {
    void onResult(boolean ok);
}

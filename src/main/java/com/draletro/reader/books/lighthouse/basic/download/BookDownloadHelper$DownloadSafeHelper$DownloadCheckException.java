package com.draletro.reader.books.lighthouse.basic.download;

/**
 * Checked exception whose message carries the reason a download check failed.
 */
class BookDownloadHelper$DownloadSafeHelper$DownloadCheckException extends Exception {
    public BookDownloadHelper$DownloadSafeHelper$DownloadCheckException(String reason) {
        super(reason);
    }
}

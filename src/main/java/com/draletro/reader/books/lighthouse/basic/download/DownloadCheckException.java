/*
 * Checked exception carrying a text reason why a download check failed.
 */
package com.draletro.reader.books.lighthouse.basic.download;

class DownloadCheckException extends Exception {
    public DownloadCheckException(String reason) {
        super(reason);
    }
}

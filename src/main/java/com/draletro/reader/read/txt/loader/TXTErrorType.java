/*
 * Sorts a failure into one of three kinds: none, a network error, or any other error.
 */
package com.draletro.reader.read.txt.loader;

public enum TXTErrorType {
    NONE, NETWORK_ERROR,  //网络错误
    OTHER
}

/*
 * Gives a page's display state: loading, loaded, failed on the network, or failed in another way.
 */
package com.draletro.reader.read.txt.loader;

public enum TXTPageStatus {
    LOADING, SUCCESS, NETWORK_ERROR,  //网络错误
    OTHER_ERROR
}

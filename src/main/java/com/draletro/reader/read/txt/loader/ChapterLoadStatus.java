/*
 * Names the three states of a chapter load: in progress, finished, or failed.
 */
package com.draletro.reader.read.txt.loader;

/**
 * @description: 章节加载状态
 */
public enum ChapterLoadStatus {
    LOADING,
    SUCCESS,
    FAILED,
}

/*
 * Chapter list reply: a textSize total plus nested entries, each holding a chapter id, name and
 * index.
 */
package com.draletro.reader.basic.model;

import java.util.List;

public class TextChapterListModel {
    public List<RemoteTextChapter> list;
    public long textSize;

    public static class RemoteTextChapter {
        public String chapterId;
        public String name;
        public int index;
    }
}

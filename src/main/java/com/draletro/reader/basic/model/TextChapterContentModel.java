/*
 * Holds one chapter's id and text; only the text has a getter.
 */
package com.draletro.reader.basic.model;

public class TextChapterContentModel {

    public String chapterId;
    public String content;

    public String getContent() {
        return content;
    }
}

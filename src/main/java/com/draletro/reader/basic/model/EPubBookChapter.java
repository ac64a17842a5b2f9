/*
 * Chapter subtype adding a public level field that the constructor leaves at zero.
 */
package com.draletro.reader.basic.model;

public class EPubBookChapter extends BookChapter {
    public int level;

    public EPubBookChapter(int index, String id, String name) {
        super(index, id, name);
    }

}

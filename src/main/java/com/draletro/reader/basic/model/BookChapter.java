/*
 * Abstract chapter holding an index, id and name, all public and mutable; the constructor takes
 * the index first.
 */
package com.draletro.reader.basic.model;

public abstract class BookChapter {
    public String id;
    public String name;
    public int index;

    public BookChapter(int index, String id, String name) {
        this.id = id;
        this.name = name;
        this.index = index;
    }

}

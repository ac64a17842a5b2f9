/*
 * Chapter subtype with no state of its own; it only forwards index, id and name.
 */
package com.draletro.reader.basic.model;

public class PDFBookChapter extends BookChapter {

    public PDFBookChapter(int index, String id, String name) {
        super(index, id, name);
    }

}

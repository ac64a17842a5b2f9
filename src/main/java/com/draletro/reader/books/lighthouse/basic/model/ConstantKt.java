/*
 * Integer codes for the search type: by title, by author, or by ISBN.
 */
package com.draletro.reader.books.lighthouse.basic.model;

public final class ConstantKt {

    public static final int SEARCH_TYPE_TITLE = 1;

    public static final int SEARCH_TYPE_AUTHOR = 2;

    public static final int SEARCH_TYPE_ISBN = 3;

}

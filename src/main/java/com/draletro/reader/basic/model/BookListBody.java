package com.draletro.reader.basic.model;

import java.util.List;

/**
 * Page of ListBook results. totalNum is stored separately and need not equal the list size.
 */
public class BookListBody {

    private List<ListBook> bookList;

    private int totalNum;

    /**
     * Leaves bookList null and totalNum 0 until the fields are filled in.
     */
    public BookListBody() {
    }

    /**
     * @param totalNum book count
     * @param bookList book list
     */
    public BookListBody(int totalNum, List<ListBook> bookList) {
        this.totalNum = totalNum;
        this.bookList = bookList;
    }

    /**
     * get book list
     * @return book list
     */
    public List<ListBook> getBookList() {
        return bookList;
    }

    /**
     * get total num
     * @return total num
     */
    public int getTotalNum() {
        return totalNum;
    }
}

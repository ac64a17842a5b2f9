package com.draletro.reader.basic.model;

import java.util.List;

/**
 * Page of search hits. The count is stored as total but is read through getTotalNum.
 */
public class SearchResultList {

    private List<SearchResultItem> bookList;

    private int total;

    /**
     * Leaves bookList null and total 0 until the fields are filled in.
     */
    public SearchResultList() {
    }

    /**
     * @param total book count
     * @param bookList book list
     */
    public SearchResultList(int total, List<SearchResultItem> bookList) {
        this.total = total;
        this.bookList = bookList;
    }

    /**
     * get book list
     * @return book list
     */
    public List<SearchResultItem> getBookList() {
        return bookList;
    }

    /**
     * get total num
     * @return total num
     */
    public int getTotalNum() {
        return total;
    }
}

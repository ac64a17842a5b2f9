package com.draletro.reader.basic.model;

import java.util.List;

/**
 * Page of RankingBook results. totalNum is stored separately and need not equal the list size.
 */
public class BookRankingBookListBody {

    private List<RankingBook> bookList;

    private int totalNum;

    /**
     * Leaves bookList null and totalNum 0 until the fields are filled in.
     */
    public BookRankingBookListBody() {
    }

    /**
     * @param totalNum book count
     * @param bookList book list
     */
    public BookRankingBookListBody(int totalNum, List<RankingBook> bookList) {
        this.totalNum = totalNum;
        this.bookList = bookList;
    }

    /**
     * get book list
     * @return book list
     */
    public List<RankingBook> getBookList() {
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

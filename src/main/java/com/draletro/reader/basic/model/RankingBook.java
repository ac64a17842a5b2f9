package com.draletro.reader.basic.model;

/**
 * Ranking entry. bookSource and contentFormat are kept as raw ints and read by dt().
 */
public class RankingBook {

    private String bookId;

    private String name;

    private String authorName;

    private String categoryName;

    private String coverId;

    private int bookSource;

    private int contentFormat;

    public RankingBook() {
    }

    /**
     * @param bookId book id
     * @param name book name
     * @param categoryName book category name
     * @param coverId cover id
     * @param bookSource book source
     * @param contentFormat content format
     */
    public RankingBook(String bookId, String name, String authorName, String categoryName,
                       String coverId, int bookSource, int contentFormat) {
        this.bookId = bookId;
        this.name = name;
        this.authorName = authorName;
        this.categoryName = categoryName;
        this.coverId = coverId;
        this.bookSource = bookSource;
        this.contentFormat = contentFormat;
    }

    /**
     * Get source and format tag, e.g. "own-epub"
     * @return source and format tag
     */
    public String dt() {
        String source = 1 == bookSource || 3 == bookSource ? "own" : "third";
        String format = 2 == contentFormat ? "-txt" : (1 == contentFormat ? "-epub" : "-unknow");
        return source + format;
    }

    /**
     * get name
     * @return name
     */
    public String getName() {
        return name;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * get bookId
     * @return bookId
     */
    public String getBookId() {
        return bookId;
    }

    /**
     * get book source
     * @return book source
     */
    public int getBookSource() {
        return bookSource;
    }

    /**
     * get category name
     * @return category name
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * get book format
     * @return book format
     */
    public int getContentFormat() {
        return contentFormat;
    }

    /**
     * get cover id
     * @return cover id
     */
    public String getCoverId() {
        return coverId;
    }
}

package app.readhistory;

/**
 * Row of book_record: whether a book is opened and scrolled for the first time. Either flag may be
 * null, which the table keeps apart from false.
 */
public final class BookRecord {
    public final String bookId;
    public final Boolean firstOpen;
    public final Boolean firstScroll;

    public BookRecord(String bookId, Boolean firstOpen, Boolean firstScroll) {
        this.bookId = bookId;
        this.firstOpen = firstOpen;
        this.firstScroll = firstScroll;
    }
}

package com.draletro.reader.books.lighthouse.basic;

import app.book.Book;

/**
 * The reading session: where the app was opened from (referrer, from a deep link's source), the
 * book being read and its current page (chapter).
 */
public class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    public String referrer;
    public Book book;
    public String pageName;

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void setUser(Book book) {
        this.book = book;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** Ends the reading session: no book and no page. */
    public void clearSession() {
        this.book = null;
        this.pageName = null;
    }
}

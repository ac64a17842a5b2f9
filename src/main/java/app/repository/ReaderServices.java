package app.repository;

import app.api.BookService;
import app.util2.AppServices;

public final class ReaderServices {

    /**
     * NONE is always null. readerSettings is fetched once, at class initialization.
     */
    public static final ReaderServices NONE = null;
    public static final BookService readerSettings = AppServices.getBookService();
}

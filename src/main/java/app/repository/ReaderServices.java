package app.repository;

import app.api.BookService;
import app.api.ClientApi;
import app.util2.AppServices;

public final class ReaderServices {

    /**
     * NONE is always null. readerSettings and clientApi are made once, at class initialization.
     */
    public static final ReaderServices NONE = null;
    public static final BookService readerSettings = AppServices.getBookService();
    public static final ClientApi clientApi = AppServices.create(ClientApi.class);
}

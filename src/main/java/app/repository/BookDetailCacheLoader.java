/*
 * Yields the locally stored detail of one book, read through the repository's local data source on
 * the background executor when first observed.
 */
package app.repository;

import com.draletro.reader.basic.model.BookDetailModel;

/**
 * 书籍详情缓存数据源
 *
 */
public class BookDetailCacheLoader extends AsyncLiveData {
    public final BookRepository repository;
    public final String bookId;

    public BookDetailCacheLoader(BookRepository bookRepository, String bookId) {
        this.repository = bookRepository;
        this.bookId = bookId;
    }

    @Override
    public Object compute() {
        return (BookDetailModel) repository.localDataSource.getBookDetail(bookId).getData();
    }

}

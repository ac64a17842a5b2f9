package tasks;

import app.repository.BookRepository;

/**
 * Prefetches one book in the background: its detail (saved locally by the repository) and the
 * chapter list under the cache key the repository chose.
 */
public final class PrefetchTask implements Runnable {
    private final BookRepository repository;
    private final String bookId;
    private final String realBookId;
    private final String cacheKey;

    public PrefetchTask(BookRepository repository, String bookId, String realBookId, String cacheKey) {
        this.repository = repository;
        this.bookId = bookId;
        this.realBookId = realBookId;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        repository.fetchBookDetail(bookId, realBookId, false);
        repository.syncChapterList(cacheKey);
    }
}

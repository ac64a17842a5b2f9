/*
 * Fetches a book's detail through the repository when first observed, choosing the call from
 * bookId and sourceType.
 */
package app.repository;

import android.text.TextUtils;

/**
 * 书详情数据源
 */
public class BookDetailLiveData extends AsyncLiveData {
    public final BookRepository repository;
    public final String bookId;
    public final String chapterId;
    public final int sourceType;


    public BookDetailLiveData(BookRepository bookRepository, String bookId, String chapterId, int sourceType) {
        this.repository = bookRepository;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.sourceType = sourceType;
    }

    @Override
    public Object compute() {
        // A null or empty bookId fetches by chapterId with an empty book id; otherwise sourceType
        // 1 or 3 asks needsChapterDownload(bookId) for the remote flag, and any other sourceType
        // passes false, e.g. sourceType 2 gives fetchBookDetailRemote(bookId, false).
        if (TextUtils.isEmpty(bookId))
            return repository.fetchBookDetail("", chapterId, false);
        else if (sourceType == 3
                || sourceType == 1)
            return repository.fetchBookDetailRemote(bookId, repository.needsChapterDownload(bookId));
        else
            return repository.fetchBookDetailRemote(bookId, false);
    }
}

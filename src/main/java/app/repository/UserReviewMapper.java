/*
 * Turns a review submission response into a UserReviewItem, saves it through the repository
 * asynchronously and returns it, or returns null.
 */
package app.repository;

import android.text.TextUtils;

import androidx.arch.core.util.Function;

import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.UserReviewStatusModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public final class UserReviewMapper implements Function {

    public UserReviewMapper(BookRepository repo, String content) {
        this.repository = repo;
        this.reviewContent = content;
    }

    @Override
    public final Object apply(Object obj) {
        BookRepository repo = this.repository;
        String content = this.reviewContent;
        HttpResponse response = (HttpResponse) obj;
        // A null or unsuccessful response, null data, or a book id that is empty or "0" all give
        // null and save nothing; e.g. bookId "0" returns null.
        if (response != null && response.isSuccessful()) {
            UserReviewStatusModel data = (UserReviewStatusModel) response.getData();
            if (data != null) {
                String bookId = data.getBookId();
                if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
                    // A null review text is stored as an empty string.
                    UserReviewItem item = data.toUserReviewItem(content == null ? "" : content);
                    repo.saveReviewAsync(item);
                    return item;
                }
            }
        }
        return null;
    }

    public final BookRepository repository;
    public final String reviewContent;
}

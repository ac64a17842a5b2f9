/*
 * Returns the review response unchanged. On a successful response with a loaded book detail, it
 * also stores the review's score in that detail as a float.
 */
package bookdetail;

import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import androidx.arch.core.util.Function;

public final class UserScoreMapper<I, O> implements Function {
    public final BookDetailViewModel viewModel;

    public UserScoreMapper(BookDetailViewModel bookDetailViewModel) {
        this.viewModel = bookDetailViewModel;
    }

    @Override // Function
    public final Object apply(Object obj) {
        HttpResponse httpResponse = (HttpResponse) obj;
        if (httpResponse.isSuccessful()) {
            BookDetailModel bookDetailModel = this.viewModel.bookDetail;
            // A failed response or a missing detail leaves the stored score as it was.
            if (bookDetailModel != null) {
                BookReviewModel bookReviewModel = (BookReviewModel) httpResponse.getData();
                String score;
                // A missing review or score gives 0; a score of "4.5" gives 4.5f, and an empty or
                // non-numeric score also gives 0.
                float userScore = 0.0f;
                try {
                    userScore = bookReviewModel != null && (score = bookReviewModel.getScore()) != null ? Float.parseFloat(score) : 0.0f;
                } catch (NumberFormatException e) {
                    // keeps 0
                }
                bookDetailModel.setUserScore(userScore);
            }
        }
        // The same response object is returned, so observers of the mapped LiveData still see its
        // success state and data.
        return httpResponse;
    }
}

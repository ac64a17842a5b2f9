/*
 * Handles two LiveData feeds on the detail screen, chosen by the type code. Type 0 takes a
 * LoginStatus: it rebinds adapter row 1, and after a successful login it fetches the book review
 * for bookId. That review passes through UserScoreMapper and is handed to
 * ReviewObserverDispatcher. Any other type takes an HttpResponse, such as the like request from
 * ReviewActionHandler: success rebinds row 2 and failure shows a retry toast.
 */
package bookdetail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.book.review.all.ReviewObserverDispatcher;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.detail.common.BookDetailActivity;
import app.repository.BookReviewApi;

public final class LoginStateObserver implements Observer {
    public final int type;
    public final BookDetailActivity activity;

    public LoginStateObserver(BookDetailActivity bookDetailActivity, int i) {
        this.type = i;
        this.activity = bookDetailActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        int type = this.type;
        BookDetailActivity detailActivity = this.activity;
        switch (type) {
            case 0:
                LoginStatus status = (LoginStatus) obj;
                int i = BookDetailActivity.DEFAULT_VALUE;
                RecyclerView.Adapter adapter = detailActivity.bookAdapter;
                if (adapter != null) {
                    // Row 1 is rebound for every login status, not only on success.
                    adapter.notifyItemChanged(1, 0);
                }
                if (LoginStatus.SUCCESS == status) {
                    BookDetailViewModel viewModel = detailActivity.getViewModel();
                    viewModel.getClass();
                    // UserScoreMapper stores the parsed score in bookDetail before
                    // ReviewObserverDispatcher receives the response.
                    LiveData reviewData = Transformations.map(BookReviewApi.getBookReview(viewModel.bookId), new UserScoreMapper(viewModel));
                    reviewData.observe(detailActivity, new ReviewObserverDispatcher(detailActivity));
                    return;
                }
                return;
            default:
                HttpResponse response = (HttpResponse) obj;
                int i2 = BookDetailActivity.DEFAULT_VALUE;
                if (response.isSuccessful()) {
                    RecyclerView.Adapter adapter2 = detailActivity.bookAdapter;
                    if (adapter2 != null) {
                        adapter2.notifyItemChanged(2, 0);
                        return;
                    }
                    return;
                }
                // Only a failed response reaches the toast; success returns after the row refresh,
                // or at once when there is no adapter.
                ToastUtils.showLong("Submit failed, please try again");
                return;
        }
    }
}

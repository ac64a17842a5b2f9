package review;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewCommitModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import app.repository.BookRepository;

/**
 * The answer to a review submission: kind 0 for a new review, 1 for an edited one. startTime comes
 * from SystemClock.elapsedRealtime and times the request for the rating event.
 */
public final class SubmitCallback implements Observer<HttpResponse<BookReviewCommitModel>> {
    public final EditReviewFragment fragment;
    public final long startTime;
    public final int kind;

    public SubmitCallback(EditReviewFragment fragment, long startTime, int kind) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.kind = kind;
    }

    @Override
    public void onChanged(HttpResponse<BookReviewCommitModel> response) {
        long time = SystemClock.elapsedRealtime() - startTime;
        if (response != null && response.isSuccessful()) {
            ToastUtils.showShort(kind == 0 ? "Posted" : "Updated");
            fragment.sendRatingEvent("1", "", time);
            // The saved review is read back; it turns the screen into its read-only view.
            fragment.editing = false;
            // The review as read back also goes to the screen that opened this one (request 1,
            // "book_review"), which shows or patches it.
            BookRepository.getInstance().observeUserReview(null, fragment.reviewItem.bookId)
                    .observe(fragment.getViewLifecycleOwner(), item -> {
                        new UserReviewObserver(fragment).onChanged(item);
                        if (item != null && item.commented) {
                            fragment.requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("book_review", fragment.review));
                        }
                    });
        } else {
            fragment.sendRatingEvent("0", response == null ? null : response.getMessage(), time);
            ToastUtils.showShort("Failed, please try again");
        }
        // Cleared on both outcomes so the user can submit again.
        fragment.dirty = false;
    }
}

/*
 * Finishes the review fragment's host activity once a discard is confirmed, and skips this when
 * the activity is missing or already finishing.
 */
package review;

public class DiscardReviewListener implements DiscardReviewDialog.OnDiscardListener {

    public final EditReviewFragment fragment;

    public DiscardReviewListener(EditReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDiscard() {
        android.app.Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}

/*
 * Keeps EditReviewFragment's word counter and submit button in step with the review input.
 * onTextChanged runs refreshSubmitState on every edit, including programmatic setText, while the
 * other two callbacks do nothing.
 */
package review;

import android.text.Editable;
import android.text.TextWatcher;

public class ReviewTextWatcher implements TextWatcher {

    public final EditReviewFragment fragment;

    public ReviewTextWatcher(EditReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.refreshSubmitState();
    }
}

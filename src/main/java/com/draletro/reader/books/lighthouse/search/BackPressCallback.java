/*
 * Handles back presses for the search fragment: the detail flow finishes the activity, state 3
 * clears and resets the search box, and any other state hands the press to the activity.
 */
package com.draletro.reader.books.lighthouse.search;

import androidx.activity.OnBackPressedCallback;

import com.blankj.utilcode.util.KeyboardUtils;

public class BackPressCallback extends OnBackPressedCallback {
    public final SearchFragment fragment;

    public BackPressCallback(SearchFragment fragment, boolean enable) {
        super(enable);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.fromDetail) {
            fragment.getActivity().finish();
        } else if (fragment.currentState == 3) {
            fragment.searchEditText.setText(null);
            fragment.setState(0);
            KeyboardUtils.hideSoftInput(fragment.searchEditText);
        } else {
            // The callback disables itself first so that the activity's onBackPressed, which goes
            // through the same dispatcher, does not come straight back into this method.
            fragment.backPressCallback.setEnabled(false);
            fragment.getActivity().onBackPressed();
        }
    }
}

/*
 * On click, reads the ErrorPageView's current pageViewCallback and calls onRetry only if it is a
 * PageLifecycle; otherwise the click does nothing.
 */
package app.epub.view;

import android.view.View;

public class ReaderClickListenerCopy implements View.OnClickListener {

	public final ErrorPageView controller;

	public ReaderClickListenerCopy(ErrorPageView controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		PageViewCallback callback = controller.pageViewCallback;
		if (callback instanceof ErrorPageView.PageLifecycle) {
			((ErrorPageView.PageLifecycle) callback).onRetry();
		}

	}
}

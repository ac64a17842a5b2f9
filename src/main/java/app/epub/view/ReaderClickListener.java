/*
 * Handles a click by reading the ErrorPageView's pageViewCallback at that moment and calling
 * onRetry only when it implements PageLifecycle; any other callback, or null, is ignored.
 */
package app.epub.view;

import android.view.View;

public class ReaderClickListener implements View.OnClickListener {
    public final ErrorPageView controller;

    public ReaderClickListener(ErrorPageView controller) {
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

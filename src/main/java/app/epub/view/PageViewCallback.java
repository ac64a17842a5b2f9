package app.epub.view;

/**
 * Callback of a page view; ErrorPageView.PageLifecycle adds retry.
 */
public interface PageViewCallback {
    void onRetry();
}

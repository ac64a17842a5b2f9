/*
 * Handles a tap on a row's remove button by asking ShelfManager to remove the bookmark and
 * observing the returned result.
 */
package app.reader.contents;

import android.view.View;

import com.draletro.reader.basic.offline.reward.RewardStateObserver;

import app.book.Bookmark2;
import app.repository.ShelfManager;

public class BookmarkRemoveListener implements View.OnClickListener {
    public final BookmarkAdapter2 adapter;
    public final Bookmark2 bookmark;

    public BookmarkRemoveListener(final BookmarkAdapter2 adapter, final Bookmark2 bookmark) {
        this.adapter = adapter;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(final View view) {
        final BookmarkAdapter2.BookmarkActionListener listener = adapter.listener;
        if (listener != null) {
            final BookmarkFragment fragment = (BookmarkFragment) listener;
            // The result is observed with the fragment's view lifecycle, so the
            // RewardStateObserver, built from the fragment and the bookmark, stops receiving once
            // that view is destroyed.
            ShelfManager.INSTANCE.removeBookmark(bookmark).observe(fragment.getViewLifecycleOwner(), new RewardStateObserver(fragment, bookmark));
        }
    }
}

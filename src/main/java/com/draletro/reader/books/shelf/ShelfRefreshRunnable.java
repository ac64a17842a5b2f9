/*
 * Refreshes the shelf in two stages chosen by type. Type 0 checks the fragment and reposts itself
 * as type 1, and type 1 calls refreshShelf.
 */
package com.draletro.reader.books.shelf;

import android.view.ViewGroup;

public final class ShelfRefreshRunnable implements Runnable {
    // Selects the step: 0 posts the refresh when visible, otherwise refreshes directly.
    public final int type;
    public final ShelfFragment fragment;

    public ShelfRefreshRunnable(ShelfFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                ShelfFragment f = fragment;
                if (f.isVisible()) {
                    ViewGroup viewGroup = f.contentView;
                    if (viewGroup != null) {
                        // Posting to the content view's queue defers the refresh to the UI thread
                        // until after current work; a hidden fragment or a missing view skips the
                        // refresh.
                        viewGroup.post(new ShelfRefreshRunnable(f, 1));
                    }
                }
                return;
            }
            default: {
                ShelfFragment f = fragment;
                f.refreshShelf();
                return;
            }
        }
    }
}

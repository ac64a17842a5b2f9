/*
 * Adapts the book list's click callback to the dialog's recommendation listener, passing the
 * position and book on unchanged.
 */
package app.eldario;

import android.view.View;

import com.draletro.reader.basic.model.ListBook;

import app.booklist.ItemClickCallback;

/**
 * Passes a click on a recommended book to the dialog's listener.
 */
public final class RecommendListenerAdapter implements ItemClickCallback<ListBook> {
    public final EldaRioDialog dialog;

    public RecommendListenerAdapter(EldaRioDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View view, int position, ListBook item) {
        // The listener is read on every click, so one set later is used; with none, the click is
        // dropped.
        EldaRioDialog.RecommendListener listener = dialog.listener;
        if (listener != null) {
            listener.onBookClicked(position, item);
        }
    }
}

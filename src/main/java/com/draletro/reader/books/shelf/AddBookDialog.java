/*
 * Shows the add-book dialog from its layout and attaches a listener to each of its three views,
 * each listener wrapping this dialog; the import view is hidden on Android 11 (API 30) and later.
 * The host callbacks are held only until the dialog is dismissed.
 */
package com.draletro.reader.books.shelf;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.click.ClickListener;
import app.click.DispatchClickListener;
import app.click.DispatchClickListener2;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.ui.BaseDialog;

public class AddBookDialog extends BaseDialog {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Set by the constructor and cleared by dismiss, so code reading it after the dialog closes
     * gets null.
     */
    public AddBookListener listener;

    public interface AddBookListener {
        String getSearchText();

        void onImportClick();

        void onExploreClick();
    }

    public AddBookDialog(Context context, AddBookListener addBookListener) {
        super(context);
        this.listener = addBookListener;
        View view = LayoutInflater.from(context).inflate(R.layout.shelf_bottom_dialog_add_book, null);
        setContentView(view);
        view.findViewById(R.id.tv_navigate_explore).setOnClickListener(new DispatchClickListener(this));
        view.findViewById(R.id.tv_search_books).setOnClickListener(new ClickListener(this));
        View tvImportBooks = view.findViewById(R.id.tv_import_books);
        tvImportBooks.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? View.GONE : View.VISIBLE);
        tvImportBooks.setOnClickListener(new DispatchClickListener2(this));

        // If the parent is null or not a ViewGroup, the call throws and the rounded top background
        // is skipped.
        try {
            ((ViewGroup) view.getParent())
                    .setBackgroundResource(R.drawable.gradient_bg_ffffff_radius_8_top);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.listener = null;
    }

}

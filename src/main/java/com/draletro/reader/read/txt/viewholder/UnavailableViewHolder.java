/*
 * Shows a chapter that cannot be read as a full page: the chapter title, a blank line, then the
 * "unavailable" string, centred on the page background. The colours come from PageConfig on each
 * bind.
 */
package com.draletro.reader.read.txt.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.R;

import app.reader.chapter.PageConfig;
import app.reader.chapter.TxtPage;
import app.reader.page.UnavailablePage;
import listeners.PageClickListener;

/**
 * Holder for a chapter that cannot be read: the chapter's title and "Unavailable" on the page
 * background.
 */
public final class UnavailableViewHolder extends PageViewHolder {

    public final TextView messageView;

    public UnavailableViewHolder(Context context, ViewGroup parent, PageConfig pageConfig, PageClickListener pageClickListener) {
        // The holder's itemView is a plain TextView built here, so messageView below is the same
        // object as itemView.
        super(pageConfig, new TextView(context), pageClickListener);
        messageView = (TextView) itemView;
        // MATCH_PARENT in both directions makes the message take up the whole page slot in the
        // RecyclerView.
        messageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    @Override
    public void bind(TxtPage page) {
        // Any page that is not an UnavailablePage leaves the view exactly as it was.
        if (!(page instanceof UnavailablePage)) return;
        Context context = itemView.getContext();
        itemView.setBackgroundColor(pageConfig.backgroundColor);
        // Picks the same night and day text colours that LRTextView uses for chapter text.
        messageView.setTextColor(ContextCompat.getColor(context, pageConfig.isNightMode ? R.color.color_8c8c8f : R.color.color_1f2129));
        messageView.setText(page.chapterTitle + "\n\n" + context.getString(R.string.unavailable));
    }
}

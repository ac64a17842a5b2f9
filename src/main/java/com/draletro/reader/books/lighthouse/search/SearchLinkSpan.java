/*
 * Clickable span that, when tapped, searches again for the trimmed text in the fragment's search
 * box. It is drawn in the paint's link color without an underline.
 */
package com.draletro.reader.books.lighthouse.search;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class SearchLinkSpan extends ClickableSpan {
    public final SearchStateView stateView;

    public SearchLinkSpan(SearchStateView searchStateView) {
        this.stateView = searchStateView;
    }

    @Override
    public void onClick(View view) {
        SearchStateView.ClickListener clickListener = this.stateView.clickListener;
        if (clickListener != null) {
            // Any listener other than SearchStateClickListener would fail here with a
            // ClassCastException.
            SearchStateClickListener searchStateClickListener = (SearchStateClickListener) clickListener;
            Editable text = searchStateClickListener.fragment.searchEditText.getText();
            if (text != null) {
                String trim = text.toString().trim();
                // Whitespace-only input such as "  " trims to "" and starts no search.
                if (!TextUtils.isEmpty(trim)) {
                    searchStateClickListener.fragment.search(trim);
                }
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(textPaint.linkColor);
        textPaint.setUnderlineText(false);
    }
}

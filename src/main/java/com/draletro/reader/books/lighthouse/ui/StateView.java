package com.draletro.reader.books.lighthouse.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * State layer over a contents list: a spinner while the list loads, or a centred empty-state text
 * (the callers put the icon into the text as an image span).
 */
public class StateView extends FrameLayout {
    public final ProgressBar progressBar;
    public final TextView textView;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        textView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showEmpty(CharSequence text) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setText(text);
        textView.setVisibility(VISIBLE);
    }
}

/*
 * Shows one page of chapter text, with an optional bookmark icon, over a loading/error overlay.
 * The constructor inflates the layout and wires the retry and overlay-click listeners. bind hands
 * a loaded ContentPage and the page config to the text view, chooses the bookmark's visibility and
 * overlay state from the page status, and then applies the page background and theme colors.
 */
package com.draletro.reader.read.txt.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.R;
import com.draletro.reader.sdk.ui.txtreader.customview.LRTextView;

import app.reader.chapter.PageConfig;
import app.reader.chapter.TxtPage;
import app.scheduler.CallbackAdapter;
import app.click.DispatchClickListener;
import app.preferences.ThemeManager;
import listeners.PageClickListener;
import listeners.PageErrorHandler;
import app.reader.page.ContentPage;
import androidx.core.content.ContextCompat;

public final class TextPageViewHolder extends PageViewHolder {
    /** Markers read by the listeners that act for this holder. */
    public static final int PLACEHOLDER_TYPE2 = 0;
    public static final int DEFAULT_VALUE = 0;


    public final LRTextView textView;

    public final ImageView bookmarkIcon;

    public final LoadingStateView loadingView;

    public final PageErrorHandler errorHandler;

    /**
     * Inflates without attaching to parent, because RecyclerView attaches holder views itself.
     */
    public TextPageViewHolder(Context context, ViewGroup parent, PageConfig pageConfig, PageClickListener pageClickListener, PageErrorHandler pageErrorHandler) {
        super(
                pageConfig,
                LayoutInflater.from(context).inflate(R.layout.item_read_text_layout, parent, false),
                pageClickListener
        );

        errorHandler = pageErrorHandler;
        textView = itemView.findViewById(R.id.lrTextView);
        bookmarkIcon = itemView.findViewById(R.id.iv_bookmark);
        loadingView = itemView.findViewById(R.id.loadingView);
        loadingView.setTryAgainListener(new CallbackAdapter(this));
        // Taps on the overlay are passed to the page click listener through a
        // DispatchClickListener.
        loadingView.setOnClickListener(new DispatchClickListener(pageClickListener));
    }

    @Override
    public void bind(TxtPage page) {
        if (!(page instanceof ContentPage)) {
            return;
        }
        // The theme branch at the end of bind replaces this overlay background.
        loadingView.setBackgroundColor(pageConfig.backgroundColor);
        // Only SUCCESS touches the text view. Every other status hides the bookmark, so it never
        // shows over an overlay.
        switch (page.pageStatus) {
            case LOADING:
                bookmarkIcon.setVisibility(View.GONE);
                loadingView.showLoading(loadingView.gravity);
                break;
            case SUCCESS:
                textView.setPageConfig(pageConfig);
                textView.setPage((ContentPage) page);
                // The bookmark shows only when the content page has a contentStyle.
                if (((ContentPage) page).contentStyle == null) {
                    bookmarkIcon.setVisibility(View.GONE);
                } else {
                    bookmarkIcon.setVisibility(View.VISIBLE);
                }
                loadingView.hide();
                break;
            case NETWORK_ERROR:
                bookmarkIcon.setVisibility(View.GONE);
                loadingView.showNetworkError();
                break;
            // The default case treats OTHER_ERROR, and any other status, as a server error.
            default:
                bookmarkIcon.setVisibility(View.GONE);
                loadingView.showServerError();
        }
        Context context = itemView.getContext();
        itemView.setBackgroundColor(this.pageConfig.backgroundColor);
        // Night mode is read from ThemeManager here, not from pageConfig.isNightMode as the end
        // and ongoing holders do.
        if (ThemeManager.INSTANCE.isNightMode()) {
            loadingView.setBackgroundResource(R.color.color_141414);
            loadingView.getStateTextView().setTextColor(ContextCompat.getColor(context, R.color.color_5a5a5c));
        } else {
            loadingView.setBackgroundResource(R.color.color_ffffff);
            loadingView.getStateTextView().setTextColor(ContextCompat.getColor(context, R.color.color_3d121217));
        }

    }
}

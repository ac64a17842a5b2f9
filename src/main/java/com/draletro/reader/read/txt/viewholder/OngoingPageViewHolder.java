/*
 * Shows the ongoing-book page: a title, a hint, an update-frequency line and a four-column grid of
 * recommended books titled with the author's name, over a loading/error overlay. The constructor
 * inflates the layout, looks up the views once, and wires the back and retry listeners. bind
 * restyles the views for night or day mode, fills the grid from the OngoingPage, and sets the
 * overlay from its status. The update-frequency line is refreshed only when the status is SUCCESS.
 */
package com.draletro.reader.read.txt.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Layer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.model.TXTBookUpdateFreq;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.R;

import app.booklist.BookGridAdapter;
import app.booklist.ItemClickCallback;
import app.click.DispatchClickListener2;
import app.backend.MultiTaskHandler;
import app.reader.chapter.PageConfig;
import app.reader.chapter.TxtPage;
import app.ref.DensityUtils;
import listeners.BackButtonClickListener;
import listeners.PageClickListener;
import listeners.PageErrorHandler;
import app.reader.page.OngoingPage;
import androidx.core.content.ContextCompat;

public final class OngoingPageViewHolder extends PageViewHolder {
    public static final int PLACEHOLDER_TYPE4 = 0;

    /**
     * This is the constructor's context, used for strings and the grid adapter. Colors and
     * drawables in bind use the item view's context instead.
     */
    public final Context context;

    public final PageErrorHandler errorHandler;

    public final LoadingStateView loadingView;

    public final TextView titleView;

    public final TextView hintView;

    public final TextView publishContentView;

    public final Layer authorBooksLayer;

    public final TextView authorBooksTitleView;

    public final RecyclerView authorBooksRecyclerView;

    /**
     * The click callback handed to each BookGridAdapter made in bind.
     */
    public final ItemClickCallback<ListBook> bookListener;

    /**
     * Inflates into parent without attaching, because RecyclerView attaches holder views itself.
     * All view lookups happen here, once.
     */
    public OngoingPageViewHolder(Context context,
                                 ViewGroup parent,
                                 PageConfig pageConfig,
                                 BackButtonClickListener onBackButtonClickListener,
                                 PageClickListener pageClickListener,
                                 PageErrorHandler pageErrorHandler,
                                 ItemClickCallback<ListBook> bookListener) {
        super(pageConfig, LayoutInflater.from(context).inflate(R.layout.item_read_ongoing_layout, parent, false), pageClickListener);
        this.context = context;
        this.errorHandler = pageErrorHandler;
        this.bookListener = bookListener;
        titleView = itemView.findViewById(R.id.tv_ongoing_title);
        hintView = itemView.findViewById(R.id.tv_ongoing_hint);
        publishContentView = itemView.findViewById(R.id.tv_publish_content);
        authorBooksLayer = itemView.findViewById(R.id.layer_author_books);
        authorBooksTitleView = itemView.findViewById(R.id.tv_author_books_title);
        authorBooksRecyclerView = itemView.findViewById(R.id.rv_author_books);
        //recyclerview
        {
            // Uses the same 3/4 of 10dp as the end page. If dpToPx(10) is 30, spacing is 90 / 4 =
            // 22 px, and the decoration gives middle columns 11 px on each side.
            int spacing = DensityUtils.dpToPx(10) * 3 / 4;
            // This span count of 4 must equal the decoration's span count, or its column math puts
            // the gaps in the wrong places.
            authorBooksRecyclerView.setLayoutManager(
                    new GridLayoutManager(authorBooksRecyclerView.getContext(), 4));
            authorBooksRecyclerView.addItemDecoration(new OngoingPageSpacingDecoration(4, spacing));
        }
        loadingView = itemView.findViewById(R.id.loadingView);
        View backView = itemView.findViewById(R.id.tv_back);
        // The back view may be missing from the layout, so the listener is set only when the
        // lookup finds it.
        if (backView != null) {
            backView.setOnClickListener(new DispatchClickListener2(onBackButtonClickListener));
        }
        // The retry action goes to a MultiTaskHandler that is given this holder.
        loadingView.setTryAgainListener(new MultiTaskHandler(this));
    }

    @Override
    public void bind(TxtPage page) {
        // Other page types are ignored.
        if (!(page instanceof OngoingPage)) {
            return;
        }
        Context context = itemView.getContext();
        // Each branch sets the same properties, so a theme switch on a reused holder overwrites
        // all earlier colors. The night background comes from pageConfig; the day background comes
        // from a fixed resource.
        if (this.pageConfig.isNightMode) {
            itemView.setBackgroundColor(pageConfig.backgroundColor);

            titleView.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f));
            hintView.setTextColor(ContextCompat.getColor(context, R.color.color_998c8c8f));
            publishContentView.setTextColor(ContextCompat.getColor(context, R.color.color_66ffffff));
            publishContentView.setBackground(context.getDrawable(R.drawable.selector_bg_666b1ee8_radius_10dp));
            authorBooksLayer.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.color_33ffffff));
            authorBooksTitleView.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f));

            loadingView.setBackgroundResource(R.color.color_141414);
            loadingView.getStateTextView().setTextColor(ContextCompat.getColor(context, R.color.color_5a5a5c));
        } else {
            itemView.setBackgroundResource(R.color.color_f5f5f5);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color_99121217));
            hintView.setTextColor(ContextCompat.getColor(context, R.color.color_3d121217));
            publishContentView.setTextColor(ContextCompat.getColor(context, R.color.color_6B1EE8));
            publishContentView.setBackground(context.getDrawable(R.drawable.selector_bg_1a6b1ee8_radius_10dp));
            // Null removes the night tint from the author-books layer.
            authorBooksLayer.setBackgroundTintList(null);
            authorBooksTitleView.setTextColor(ContextCompat.getColor(context, R.color.color_e5121217));

            loadingView.setBackgroundResource(R.color.color_ffffff);
            loadingView.getStateTextView().setTextColor(ContextCompat.getColor(context, R.color.color_3d121217));
        }

        // A missing detail or a missing author name becomes an empty string in the title format.
        authorBooksTitleView.setText(this.context.getString(
                R.string.author_books_title_format,
                ((OngoingPage) page).bookDetail == null || ((OngoingPage) page).bookDetail.getAuthorName() == null
                        ? ""
                        : ((OngoingPage) page).bookDetail.getAuthorName())
        );
        // Null or empty recommendations hide the layer, title and grid together.
        boolean isBookListEmpty = ((OngoingPage) page).recommendBooks == null || ((OngoingPage) page).recommendBooks.isEmpty();
        if (isBookListEmpty) {
            authorBooksLayer.setVisibility(View.GONE);
            authorBooksTitleView.setVisibility(View.GONE);
            authorBooksRecyclerView.setVisibility(View.GONE);
        } else {
            authorBooksLayer.setVisibility(View.VISIBLE);
            authorBooksTitleView.setVisibility(View.VISIBLE);
            authorBooksRecyclerView.setVisibility(View.VISIBLE);
            // A fresh adapter on each bind carries this page's books and the current night-mode
            // flag.
            BookGridAdapter bookGridAdapter = new BookGridAdapter(this.context, this.bookListener, this.pageConfig.isNightMode);
            bookGridAdapter.setBooks(((OngoingPage) page).recommendBooks);
            authorBooksRecyclerView.setAdapter(bookGridAdapter);
        }

        // Only SUCCESS hides the overlay and updates the frequency line. In other states, that
        // line keeps whatever a previous bind set.
        switch (page.pageStatus) {
            case LOADING:
                loadingView.showLoading(loadingView.gravity);
                break;
            case SUCCESS:
                TXTBookUpdateFreq updateFreq = ((OngoingPage) page).updateFreq;
                // The line shows only for a positive count. For example, count 3 and days 7 fill
                // book_update_freq_format with 3 and then 7, while a null value or a count of 0
                // hides the line.
                if (updateFreq != null && updateFreq.getCount() > 0) {
                    publishContentView.setText(this.context.getString(R.string.book_update_freq_format, updateFreq.getCount(), updateFreq.getDays()));
                    publishContentView.setVisibility(View.VISIBLE);
                } else {
                    publishContentView.setVisibility(View.GONE);
                }
                loadingView.hide();
                break;
            case NETWORK_ERROR:
                loadingView.showNetworkError();
                break;
            case OTHER_ERROR:
                loadingView.showServerError();
                break;
        }
    }
}

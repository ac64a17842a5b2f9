/*
 * Shows the end-of-book page: an end banner, a rating bar and a four-column grid of recommended
 * books titled with the author's name, all over a loading/error overlay. The constructor builds an
 * EndPageView in code and wires the back, rating-touch and retry listeners once. On each reuse,
 * bind restyles the views for night or day mode, picks which sections to show from the EndPage
 * data, and sets the overlay from the page status. Book clicks reach eventListener through a new
 * BookGridAdapter on each bind.
 */
package com.draletro.reader.read.txt.viewholder;

import app.ui.callbacks.EndPageRetryListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.R;

import app.booklist.BookGridAdapter;
import app.booklist.ItemClickCallback;
import app.click.DispatchClickListener;
import app.reader.chapter.PageConfig;
import app.reader.chapter.TxtPage;
import app.ref.DensityUtils;
import app.signals.SharedState;
import listeners.BackButtonClickListener;
import listeners.PageClickListener;
import listeners.PageErrorHandler;
import app.reader.page.EndPage;
import androidx.core.content.ContextCompat;

/**
 * Silences the lint warning about putting a touch listener on the rating bar without overriding
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public final class EndPageViewHolder extends PageViewHolder {
    /** Marker read by the click listeners that act for the end page. */
    public static final int DEFAULT_VALUE = 0;


    public final PageErrorHandler errorHandler;

    /**
     * The overlay comes from the EndPageView. bind recolors it for the theme and shows loading, an
     * error, or nothing, depending on the page status.
     */
    public final LoadingStateView loadingView;

    /**
     * Receives rating changes and also serves as the grid's item click callback for recommended
     * books.
     */
    public final EndPageRatingListener eventListener;

    /**
     * Builds the view in code rather than inflating it. Everything here runs once per holder,
     * while bind runs on every reuse.
     */
    public EndPageViewHolder(Context context,
                             PageConfig pageConfig,
                             BackButtonClickListener onBackButtonClickListener,
                             PageClickListener pageClickListener,
                             PageErrorHandler pageErrorHandler,
                             EndPageRatingListener eventListener) {
        super(pageConfig, new EndPageView(context, null), pageClickListener);
        EndPageView endPageView = (EndPageView) itemView;
        // A view made in code has no layout params, so match_parent is set in both directions here
        // to make the end page fill the whole page area.
        endPageView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        errorHandler = pageErrorHandler;
        this.eventListener = eventListener;

        loadingView = endPageView.getLoadingView();
        endPageView.getBackView().setOnClickListener(new DispatchClickListener(onBackButtonClickListener));
        // The touch listener keeps both the view and this holder. When a touch is released it
        // posts work to the bar, and it never consumes the touch.
        endPageView.getRatingBar().setOnTouchListener(new RatingTouchListener(endPageView, this));
        // The multiply comes before the divide so integer math keeps precision: if dpToPx(10) is
        // 30, spacing is 90 / 4 = 22 px.
        int spacing = DensityUtils.dpToPx(10) * 3 / 4;
        // This span count of 4 must match the decoration's spanCount, because the decoration finds
        // each item's column from position % spanCount.
        endPageView.getAuthorBooksRV().setLayoutManager(new GridLayoutManager(context, 4));
        endPageView.getAuthorBooksRV().addItemDecoration(new EndPageSpacingDecoration(4, spacing));
        loadingView.setTryAgainListener(new EndPageRetryListener(this));
    }

    @Override
    public void bind(TxtPage page) {
        // Pages of any other type are ignored, and the view stays as it was last bound.
        if (!(page instanceof EndPage)) {
            return;
        }

        EndPageView endPageView = (EndPageView) itemView;
        Context context = endPageView.getContext();
        // Both branches set the same properties, so a recycled holder never keeps the other
        // theme's colors. Night mode uses the configured background color; day mode uses a fixed
        // resource.
        if (this.pageConfig.isNightMode) {
            endPageView.setBackgroundColor(pageConfig.backgroundColor);
            endPageView.getTheEndView().setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f));
            endPageView.getEndMessageView().setTextColor(ContextCompat.getColor(context, R.color.color_998c8c8f));
            endPageView.getEndViewLeftLine().setImageResource(R.drawable.ic_end_line_night_mode);
            endPageView.getEndViewRightLine().setImageResource(R.drawable.ic_end_line_night_mode);
            // The right divider reuses the left divider's image, turned 180 degrees to mirror it.
            endPageView.getEndViewRightLine().setRotation(180);
            endPageView.getRatingBgView().setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.color_33ffffff));
            endPageView.getRatingTitleView().setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f));
            endPageView.getAuthorBooksBgView().setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.color_33ffffff));
            endPageView.getAuthorBooksTitleView().setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f));

            loadingView.setBackgroundResource(R.color.color_141414);
            loadingView.getStateTextView().setTextColor(ContextCompat.getColor(context, R.color.color_5a5a5c));
        } else {
            endPageView.setBackgroundResource(R.color.color_f5f5f5);
            endPageView.getTheEndView().setTextColor(ContextCompat.getColor(context, R.color.color_99121217));
            endPageView.getEndMessageView().setTextColor(ContextCompat.getColor(context, R.color.color_3d121217));
            endPageView.getEndViewLeftLine().setImageResource(R.drawable.ic_end_line);
            endPageView.getEndViewRightLine().setImageResource(R.drawable.ic_end_line);
            endPageView.getEndViewRightLine().setRotation(180);
            // Null clears any night tint left over from an earlier bind.
            endPageView.getRatingBgView().setBackgroundTintList(null);
            endPageView.getRatingTitleView().setTextColor(ContextCompat.getColor(context, R.color.color_e5121217));
            endPageView.getAuthorBooksBgView().setBackgroundTintList(null);
            endPageView.getAuthorBooksTitleView().setTextColor(ContextCompat.getColor(context, R.color.color_e5121217));

            loadingView.setBackgroundResource(R.color.color_ffffff);
            loadingView.getStateTextView().setTextColor(ContextCompat.getColor(context, R.color.color_3d121217));
        }

        EndPage endPage = (EndPage) page;
        BookDetailModel bookDetailModel = endPage.bookDetail;
        // A missing book detail counts as a score of 0.
        float value = bookDetailModel != null ? bookDetailModel.getUserScore() : 0;
        // Hides the rating block when the page has no endStyle, or when SharedState's default
        // holds a value and the user has already scored above 0. For example, with endStyle set
        // and SharedState holding a value, a user score of 4 hides the block and a score of 0
        // shows it.
        if (endPage.endStyle == null || (SharedState.getDefault().hasValue() && value > 0f)) {
            endPageView.getRatingBgView().setVisibility(View.GONE);
            endPageView.getRatingTitleView().setVisibility(View.GONE);
            endPageView.getRatingBar().setVisibility(View.GONE);
        } else {
            endPageView.getRatingBgView().setVisibility(View.VISIBLE);
            endPageView.getRatingTitleView().setVisibility(View.VISIBLE);
            endPageView.getRatingBar().setVisibility(View.VISIBLE);
        }

        // A missing detail or a missing author name is formatted as an empty string instead of
        // null.
        endPageView.getAuthorBooksTitleView().setText(
                endPageView.getContext().getString(
                        R.string.author_books_title_format,
                        endPage.bookDetail == null || endPage.bookDetail.getAuthorName() == null
                                ? ""
                                : endPage.bookDetail.getAuthorName()
                )
        );
        // A null or empty list hides the whole grid section, including its title and background.
        boolean isBookListEmpty = endPage.recommendBooks == null || endPage.recommendBooks.isEmpty();
        if (isBookListEmpty) {
            endPageView.getAuthorBooksBgView().setVisibility(View.GONE);
            endPageView.getAuthorBooksTitleView().setVisibility(View.GONE);
            endPageView.getAuthorBooksRV().setVisibility(View.GONE);
        } else {
            endPageView.getAuthorBooksBgView().setVisibility(View.VISIBLE);
            endPageView.getAuthorBooksTitleView().setVisibility(View.VISIBLE);
            endPageView.getAuthorBooksRV().setVisibility(View.VISIBLE);
            // A new adapter is made on each bind so the grid shows this page's list with the
            // current night-mode flag.
            BookGridAdapter bookGridAdapter = new BookGridAdapter(endPageView.getContext(), eventListener, this.pageConfig.isNightMode);
            bookGridAdapter.setBooks(endPage.recommendBooks);
            endPageView.getAuthorBooksRV().setAdapter(bookGridAdapter);
        }

        // The overlay hides only on SUCCESS. Loading and the two error cases each show their own
        // overlay state.
        switch (page.pageStatus) {
            case LOADING:
                loadingView.showLoading(loadingView.gravity);
                break;
            case SUCCESS:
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

    /**
     * One listener type serves both the recommended-book grid, through ItemClickCallback, and
     * rating changes.
     */
    public interface EndPageRatingListener extends ItemClickCallback<ListBook> {
        void onRatingChanged(float rating);
    }
}

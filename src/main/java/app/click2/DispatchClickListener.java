/*
 * Routes a click on one of four list-item views to the handler that item needs, so the same
 * listener class serves review likes, review-detail opening, explore banners and a review adapter.
 * Each constructor stores a callback, a view holder and a model, and fixes `variant` to match the
 * types it was given. `onClick` switches on `variant` and casts the three stored objects back to
 * those same types, so `variant` and the field contents must always come from the same
 * constructor. The adapter position is read from the holder at click time, not when the listener
 * is built.
 */
package app.click2;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.model.ExploreBannerModel;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.book.review.all.AllReviewsDataController;
import com.draletro.reader.book.review.all.LikeClickListener;
import com.draletro.reader.books.explore.viewholder.BannerViewHolder;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.read.txt.viewholder.DetailViewHolder;

import explore.callback.ExploreCallback;

import router.Router;

// Click listener shared by several list items; `variant` selects which item it handles.
public final class DispatchClickListener implements View.OnClickListener {

    /**
     * Held as Object because its type depends on the constructor; `onClick` casts it back
     * according to `variant`.
     */
    public final Object callback;
    public final Object holder;
    /**
     * Set only by the constructors: 0 like callback, 1 review-click callback, 2 banner adapter, 3
     * detail review adapter. Any value other than 0, 1 or 2 falls to the default branch.
     */
    public final int variant;
    public final Object model;

    public DispatchClickListener(BannerViewHolder.BannerAdapter callback,
            BannerViewHolder.BannerAdapter.BannerItemViewHolder holder, ExploreBannerModel model) {
        this.variant = 2;
        this.callback = callback;
        this.holder = holder;
        this.model = model;
    }

    public DispatchClickListener(DetailViewHolder.ReviewAdapter callback, DetailViewHolder.ReviewViewHolder holder,
            BookReviewModel model) {
        this.variant = 3;
        this.callback = callback;
        this.holder = holder;
        this.model = model;
    }

    public DispatchClickListener(BookReviewViewHolder.OnLikeClickListener callback, BookReviewViewHolder holder,
            BookReviewModel model) {
        this.variant = 0;
        this.callback = callback;
        this.holder = holder;
        this.model = model;
    }

    public DispatchClickListener(BookReviewViewHolder.OnReviewClickListener callback, BookReviewViewHolder holder,
            BookReviewModel model) {
        this.variant = 1;
        this.callback = callback;
        this.holder = holder;
        this.model = model;
    }

    // -------------------------------------------------------------------------
    // onClick — dispatches per-`variant` to the right concrete onClick() body.
    // -------------------------------------------------------------------------
    @Override
    public final void onClick(View view) {
        // Each branch casts `callback`, `holder` and `model` to the types of its constructor; a
        // listener whose fields did not come from that constructor would throw ClassCastException
        // here.
        switch (variant) {

            // ── BookReviewViewHolder : OnLikeClickListener ───────────────────
            case 0: {
                BookReviewViewHolder.OnLikeClickListener onLikeClickListener =
                        (BookReviewViewHolder.OnLikeClickListener) callback;
                // getBindingAdapterPosition is read during the click, so it reflects the item's
                // current adapter position even after earlier items were inserted or removed.
                RecyclerView.ViewHolder viewHolder = (BookReviewViewHolder) holder;
                BookReviewModel bookReviewModel = (BookReviewModel) model;

                // A null like callback makes the click do nothing.
                if (onLikeClickListener != null) {
                    onLikeClickListener.onLikeClick(viewHolder.getBindingAdapterPosition(), bookReviewModel);
                }
                return;
            }

            // ── BookReviewViewHolder : OnReviewClickListener ─────────────────
            // Opens the review detail dialog unless the click is a fast double click.
            case 1: {
                BookReviewViewHolder.OnReviewClickListener onReviewClickListener =
                        (BookReviewViewHolder.OnReviewClickListener) callback;
                RecyclerView.ViewHolder viewHolder = (BookReviewViewHolder) holder;
                BookReviewModel bookReviewModel = (BookReviewModel) model;

                // The review-click callback is used as a LikeClickListener to reach its activity's
                // fragment manager and data controller; with a null callback nothing opens.
                if (onReviewClickListener != null) {
                    viewHolder.getBindingAdapterPosition();
                    LikeClickListener likeClickListener = (LikeClickListener) onReviewClickListener;
                    // When DoubleClickUtils.isFastClick returns true the click is dropped, so a
                    // rapid second tap does not open a second detail dialog.
                    if (!DoubleClickUtils.isFastClick()) {
                        FragmentManager fragmentManager = likeClickListener.activity.getSupportFragmentManager();
                        AllReviewsDataController controller = likeClickListener.activity.dataController;
                        String bookId = controller.bookId;
                        String authorId = controller.authorId;
                        AnalyticsParams analyticsParams = controller.analyticsParams;
                        String routerSource = controller.listSource;
                        // The router route receives the book, author, analytics and list-source
                        // values from the activity's controller plus the tapped review, and
                        // navigation() returns the built destination object.
                        Object detail = Router.getInstance().build("/bookreview/detail").withString("bookId", bookId)
                                .withString("author_id", authorId).withParcelable("analytic_params", analyticsParams)
                                .withParcelable("book_review", bookReviewModel).withString("router_source", routerSource)
                                .navigation();
                        // Only a DialogFragment result is shown; the tag includes the book id,
                        // e.g. bookId "42" gives tag "book_review_detail_42".
                        if (detail instanceof DialogFragment) {
                            ((DialogFragment) detail).show(fragmentManager, "book_review_detail_" + bookId);
                        }
                    }
                }
                return;
            }

            // ── BannerAdapter$BannerItemViewHolder ──────────────────────────
            case 2: {
                BannerViewHolder.BannerAdapter bannerAdapter =
                        (BannerViewHolder.BannerAdapter) callback;
                RecyclerView.ViewHolder viewHolder =
                        (BannerViewHolder.BannerAdapter.BannerItemViewHolder) holder;
                ExploreBannerModel exploreBannerModel =
                        (ExploreBannerModel) model;

                // The banner click is forwarded only when the adapter has both a module and an
                // event listener; otherwise it is ignored.
                ExploreModule exploreModule = bannerAdapter.module;
                if (exploreModule != null) {
                    ExploreCallback<ExploreBannerModel> exploreCallback = bannerAdapter.eventListener;
                    if (exploreCallback != null) {
                        // Passes the adapter's own position, its module, the tapped item's
                        // position and its banner model to the listener, leaving the remaining
                        // arguments to their defaults.
                        ExploreCallback.DefaultImpls.onClick$default(
                                exploreCallback,
                                bannerAdapter.currentPosition,
                                exploreModule,
                                viewHolder.getBindingAdapterPosition(),
                                exploreBannerModel,
                                null,
                                16,   // mask
                                null
                        );
                    }
                }
                return;
            }

            // ── ReviewViewHolder ─────────────────────────────────────────────
            default: {
                DetailViewHolder.ReviewAdapter reviewAdapter =
                        (DetailViewHolder.ReviewAdapter) callback;
                RecyclerView.ViewHolder viewHolder =
                        (DetailViewHolder.ReviewViewHolder) holder;
                BookReviewModel bookReviewModel =
                        (BookReviewModel) model;

                // Unlike the other branches there is no null check here, so the adapter's
                // onReviewClickListener must be set before clicks arrive.
                reviewAdapter.onReviewClickListener.invoke(
                        viewHolder.getBindingAdapterPosition(),
                        bookReviewModel
                );
                return;
            }
        }
    }
}

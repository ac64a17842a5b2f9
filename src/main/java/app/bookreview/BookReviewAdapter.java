/*
 * Feeds a RecyclerView whose first row is the review being viewed and whose later rows are its
 * replies. The adapter owns a mutable list that starts with just that review. getItemViewType maps
 * position 0 to the header type, and onCreateViewHolder turns that into a HeaderViewHolder. Both
 * onBindViewHolder overloads route every row through bindReview. The header also shows a
 * reply-count title and a divider, which appear only once the list holds more than one entry.
 */
package app.bookreview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.click2.BookReviewViewHolder;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal adapter for ReviewDetailDialog. Has two item types:
 * <ul>
 * <li>Header - contains the original review</li>
 * <li>Reply - contains the reply to the original review</li>
 * </ul>
 */
public class BookReviewAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType returns TYPE_HEADER only for position 0; onCreateViewHolder builds a plain
     * BookReviewViewHolder with item_book_comment for any type other than TYPE_HEADER.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_REVIEW = 2;

    public final String bookId;
    public final Context context;
    /**
     * Index 0 holds the review shown as the header and later entries are replies;
     * ReviewDetailState inserts a newly posted reply straight into this list at index 1 and sends
     * the change notifications itself.
     */
    public final List<BookReviewModel> reviews = new ArrayList<>();
    public final BookReviewViewHolder.OnLikeClickListener listener;


    public BookReviewAdapter(Context context, BookReviewModel reviewModel, String bookId, BookReviewViewHolder.OnLikeClickListener listener) {
        this.context = context;
        this.bookId = bookId;
        this.listener = listener;
        // The list starts with exactly one entry, so a fresh adapter shows only the header; a null
        // review still takes position 0, and bindReview then leaves that row unbound.
        reviews.clear();
        reviews.add(reviewModel);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TYPE_HEADER == viewType ? new HeaderViewHolder(context, parent) : new BookReviewViewHolder(context, parent, R.layout.item_book_comment);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds for both view types because HeaderViewHolder extends
        // BookReviewViewHolder.
        bindReview((BookReviewViewHolder) holder, position);
    }

    public void bindReview(BookReviewViewHolder holder, int position) {
        BookReviewModel reviewModel = reviews.get(position);
        if (null == reviewModel) {
            return;
        }
        if (holder instanceof HeaderViewHolder) {
            // Bind the original review to header
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            final int itemCount = getItemCount();
            headerViewHolder.bind(reviewModel, 0, bookId, null, listener);
            final Context context = headerViewHolder.itemView.getContext();
            headerViewHolder.titleTextView.setText(context.getString(R.string.review_detail_title_format, reviewModel.getUserName()));

            // The count comes from the review's replyNum, not from the list size, so it can be
            // larger than the number of replies loaded so far.
            int replyCount = reviewModel.getReplyNum();
            headerViewHolder.replyTitleTextView.setText(context.getString(R.string.replay_title_format, replyCount));
            AppCompatTextView replyTitleTextView = headerViewHolder.replyTitleTextView;
            // A count of 1 means only the header exists, so the reply title and divider are
            // hidden. Example: after a first reply is posted the count goes from 1 to 2, and
            // rebinding position 0 makes them visible.
            if (itemCount <= 1) {
                replyTitleTextView.setVisibility(View.GONE);
                headerViewHolder.replyDivider.setVisibility(View.GONE);
            } else {
                replyTitleTextView.setVisibility(View.VISIBLE);
                headerViewHolder.replyDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // Bind replies to reviews
            holder.bind(reviewModel, 2, bookId, null, listener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Payloads are ignored and the full bind runs; the notifyItemChanged(0, 0) call made after
        // a post arrives here and redraws the header with the incremented reply count.
        bindReview((BookReviewViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position) {
            return TYPE_HEADER; // The original review
        }
        return TYPE_REVIEW; // One of the replies
    }

    /**
     * View holder class for the original review.
     */
    public static class HeaderViewHolder extends BookReviewViewHolder {
        public AppCompatTextView titleTextView;
        public AppCompatTextView replyTitleTextView; // Title with the reply count
        public View replyDivider; // A horizontal divider

        public HeaderViewHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.item_review_detail_header);
            titleTextView = itemView.findViewById(R.id.title_text_view);
            replyTitleTextView = itemView.findViewById(R.id.replay_title_text_view);
            replyDivider = itemView.findViewById(R.id.replay_divider);
            // INVISIBLE keeps the divider's space in the layout, and a layout without this view is
            // tolerated.
            View divider = itemView.findViewById(R.id.bottom_divider);
            if (null != divider) {
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }
}

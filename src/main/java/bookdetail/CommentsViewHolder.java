/*
 * Holds the views of the reviews row: a title, a more-reviews link, a skeleton view and three
 * review slots. Each slot is wrapped in a ReviewItemHolder that keeps its slot index.
 * ReviewActionListener is the callback set that the click listeners use for liking, opening one
 * review with its slot index, and showing all reviews.
 */
package bookdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommentsViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_POS = 0;
    /**
     * Filled with three entries in construction order, so list index 0, 1 and 2 matches comment1,
     * comment2 and comment3 and each holder's position.
     */
    public List<ReviewItemHolder> comments;
    public View moreReviewsView;
    public View skeletonView;
    public View titleView;

    public interface ReviewActionListener {
        void onLikeToggled(BookReviewModel bookReviewModel);

        /**
         * Receives the slot index from ReviewItemHolder.position along with the review that was
         * clicked.
         */
        void onOpenDetail(int i, BookReviewModel bookReviewModel);

        void onShowAllReviews();
    }

    public CommentsViewHolder(View view) {
        super(view);
        this.comments = new ArrayList();
        this.titleView = view.findViewById(R.id.tv_comment_title);
        this.moreReviewsView = view.findViewById(R.id.more_reviews_text_view);
        this.skeletonView = view.findViewById(R.id.v_skeleton);
        this.comments.add(new ReviewItemHolder(view.findViewById(R.id.comment1), 0));
        this.comments.add(new ReviewItemHolder(view.findViewById(R.id.comment2), 1));
        this.comments.add(new ReviewItemHolder(view.findViewById(R.id.comment3), 2));
    }

    public static class ReviewItemHolder {
        public ImageView avatar;
        public TextView content;
        public View rootView;
        /**
         * Static, so every slot shares one formatter built with the device locale when the class
         * loads; the pattern gives the abbreviated month, a two-digit day and a four-digit year.
         */
        public static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        public View authorMark;
        public TextView likeView;
        /**
         * Slot index from 0 to 2, read by ReviewDetailClickListener when a slot is clicked.
         */
        public int position;
        public TextView replyView;
        public RatingBar ratingBar;
        public TextView reviewTime;
        public TextView userName;

        public ReviewItemHolder(View view, int i) {
            this.rootView = view;
            this.position = i;
            this.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            this.userName = (TextView) view.findViewById(R.id.tv_user_name);
            this.authorMark = view.findViewById(R.id.tv_author_mark);
            this.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            this.reviewTime = (TextView) view.findViewById(R.id.tv_review_time);
            this.content = (TextView) view.findViewById(R.id.tv_comment_content);
            this.likeView = (TextView) view.findViewById(R.id.tv_like_count);
            this.replyView = (TextView) view.findViewById(R.id.tv_replay_count);
        }
    }
}

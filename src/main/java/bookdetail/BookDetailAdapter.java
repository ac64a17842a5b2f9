/*
 * Binds a book detail screen that always has three rows: a book summary, a rating and description
 * block, and a preview of reviews. The adapter takes its data from public fields: bookDetail,
 * sourceModel, reviews and reviewsPending. Callers set them directly or through setReviews and
 * setSourceModel, which refresh only the affected row. While bookDetail is null the first two rows
 * show skeleton views, and while reviewsPending is true the reviews row keeps its skeleton. Taps
 * on stars, likes, reviews and the more-reviews view go to the BookDetailActions listener given to
 * the constructor.
 */
package bookdetail;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.widget.BaselineImageSpan;
import com.draletro.reader.basic.widget.DashedLineBackgroundSpan;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

import java.util.Date;
import java.util.List;

import app.book.Book;
import app.download.DownloadTaskItem;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;
import image.GlideUtils;
import placeholder.PlaceholderDrawable;

public class BookDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context used to inflate every row layout in onCreateViewHolder.
     */
    public Context context;
    /**
     * Null until the detail loads; rows 0 and 1 show skeletons while it is null, and row 2 uses it
     * only for the user id.
     */
    public BookDetailModel bookDetail;
    /**
     * Review previews for row 2; null counts as zero reviews.
     */
    public List<BookReviewModel> reviews;
    public BookDetailActions actionListener;
    /**
     * Shelf entry for the book; a non-null value of the right kind decides whether the rating row
     * is offered (see the completed check in onBindViewHolder).
     */
    public ShelfItem sourceModel;

    /**
     * Starts true and is cleared by setReviews; while true the reviews skeleton stays visible and
     * reacts to clicks through an EmptyClickListener.
     */
    public boolean reviewsPending = true;

    public BookDetailAdapter(Context context, BookDetailActions actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // The count never depends on the data, because each row handles missing data itself; this
        // keeps positions 1 and 2 fixed for setSourceModel and setReviews.
        return 3;
    }

    // position 0: book summary, 1: rating and description, 2: reviews
    @Override
    public int getItemViewType(int position) {
        // Types 1, 2 and 3 must match the branches in onCreateViewHolder; any position other than
        // 0 or 1 gets type 3.
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        }
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than 1 or 2 falls through to the reviews layout.
        if (1 == viewType) {
            holder = new BookSummaryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_book, parent, false));
        } else if (2 == viewType) {
            holder = new RatingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_description, parent, false));
        } else {
            holder = new CommentsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_comments, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the position, so each branch relies on
        // onCreateViewHolder having paired the type with the matching holder.
        if (holder instanceof BookSummaryViewHolder) {
            BookSummaryViewHolder summaryHolder = (BookSummaryViewHolder) holder;
            BookDetailModel detail = bookDetail;
            // Only the skeleton visibility changes here; the other views keep whatever they showed
            // before.
            if (detail == null) {
                summaryHolder.skeletonView.setVisibility(View.VISIBLE);
            } else {
                // Matched details build a cover URL from the book id, size 120 and cover id, while
                // for unmatched details the coverId string itself is loaded as the address.
                String coverUrl = detail.getMatchedDetail()
                        ? BookCoverUtils.getBookCoverUrl(detail.getBookId(), 120, detail.getCoverId())
                        : detail.getCoverId();
                RequestManager manager = GlideUtils.requestManagerOf(summaryHolder.itemView);
                // With no request manager the cover image is left as it was and the rest of the
                // row is still bound.
                if (manager != null) {
                    PlaceholderDrawable placeholder = PlaceholderDrawable.DEFAULT;
                    // The same placeholder drawable is shown while loading and after a failed
                    // load.
                    manager.load(coverUrl).placeholder(placeholder).error(placeholder).into(summaryHolder.coverView);
                }
                summaryHolder.nameView.setText(detail.getName());
                if (detail.getMatchedDetail()) {
                    // Author, score and rating bar appear only for matched details; the else
                    // branch hides all three, so a reused holder never shows stale values.
                    summaryHolder.authorView.setText(String.format("by %s", detail.getAuthorName()));
                    summaryHolder.authorView.setVisibility(View.VISIBLE);
                    summaryHolder.ratingBar.setVisibility(View.VISIBLE);
                    float score = detail.getScore();
                    // Zero or negative scores hide the number but still reach the rating bar; for
                    // example 3.86 shows "3.9" beside the stars, while 0 shows only empty stars.
                    if (score <= 0.0F) {
                        summaryHolder.scoreView.setText("");
                        summaryHolder.scoreView.setVisibility(View.GONE);
                    } else {
                        summaryHolder.scoreView.setText(summaryHolder.scoreFormat.format(score));
                        summaryHolder.scoreView.setVisibility(View.VISIBLE);
                    }
                    summaryHolder.ratingBar.setRating(score);
                } else {
                    summaryHolder.authorView.setVisibility(View.GONE);
                    summaryHolder.scoreView.setVisibility(View.GONE);
                    summaryHolder.ratingBar.setVisibility(View.GONE);
                }
                summaryHolder.skeletonView.setVisibility(View.GONE);
            }
        } else if (holder instanceof RatingViewHolder) {
            RatingViewHolder ratingHolder = (RatingViewHolder) holder;
            ShelfItem shelfItem = sourceModel;
            BookDetailModel detail = bookDetail;
            BookDetailActions actions = actionListener;
            // Without a detail every section is hidden except the skeleton.
            if (detail == null) {
                ratingHolder.ratingLayout.setVisibility(View.GONE);
                ratingHolder.officialReviewView.setVisibility(View.GONE);
                ratingHolder.descriptionTitleView.setVisibility(View.GONE);
                ratingHolder.synopsisView.setVisibility(View.GONE);
                ratingHolder.noMatchView.setVisibility(View.GONE);
                ratingHolder.skeletonView.setVisibility(View.VISIBLE);
            } else if (!detail.getMatchedDetail()) {
                ratingHolder.ratingLayout.setVisibility(View.GONE);
                ratingHolder.officialReviewView.setVisibility(View.GONE);
                ratingHolder.descriptionTitleView.setVisibility(View.GONE);
                ratingHolder.synopsisView.setVisibility(View.GONE);
                ratingHolder.skeletonView.setVisibility(View.GONE);
                ratingHolder.noMatchView.setVisibility(View.VISIBLE);
            } else {
                // Any non-null shelf item counts as in the shelf, but rating is offered only when
                // completed is also true.
                boolean inShelf = shelfItem != null;
                // rating is offered for read history entries and completely downloaded books
                boolean completed;
                if (shelfItem instanceof ReadHistoryEntry) {
                    completed = true;
                } else if (shelfItem instanceof Book) {
                    DownloadTaskItem downloadTask = ((Book) shelfItem).downloadTask;
                    if (downloadTask != null) {
                        // The status is compared to the literal string "COMPLETED"; a Book with no
                        // download task is treated as not completed.
                        completed = downloadTask.getDownloadStatus().equals("COMPLETED");
                    } else {
                        completed = false;
                    }
                } else {
                    completed = false;
                }
                // The cast needs officialReviewView to sit in a ConstraintLayout, or it throws
                // ClassCastException.
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) ratingHolder.officialReviewView.getLayoutParams();
                Resources resources;
                int marginRes;
                // Shelf books that can be rated get the shelf background, the rating layout and a
                // 16dp top margin; all other books get the plain background, the extra top space
                // and a 24dp margin.
                if (inShelf && completed) {
                    ratingHolder.itemView.setBackgroundResource(R.drawable.bg_item_shelf_book_description);
                    ratingHolder.ratingLayout.setVisibility(View.VISIBLE);
                    ratingHolder.descriptionTopSpace.setVisibility(View.GONE);
                    resources = ratingHolder.itemView.getContext().getResources();
                    marginRes = R.dimen.dp_16;
                } else {
                    ratingHolder.itemView.setBackgroundResource(R.drawable.bg_book_description);
                    ratingHolder.ratingLayout.setVisibility(View.GONE);
                    ratingHolder.descriptionTopSpace.setVisibility(View.VISIBLE);
                    resources = ratingHolder.itemView.getContext().getResources();
                    marginRes = R.dimen.dp_24;
                }
                // The changed params are set again on the view so the new margin takes effect.
                layoutParams.topMargin = resources.getDimensionPixelSize(marginRes);
                ratingHolder.officialReviewView.setLayoutParams(layoutParams);
                float userScore = detail.getUserScore();
                // With no user score yet, the bar is editable, reset to 0 and given a listener
                // that passes the chosen rating to the actions. With a user score, the bar only
                // displays it.
                if (userScore <= 0.0F) {
                    ratingHolder.ratingTitleView.setText(R.string.tap_star_to_rate);
                    ratingHolder.ratingBar.setIsIndicator(false);
                    ratingHolder.ratingBar.setRating(0.0F);
                    ratingHolder.ratingBar.setOnRatingBarChangeListener(new RatingBarListener(ratingHolder, actions));
                } else {
                    ratingHolder.ratingTitleView.setText(R.string.your_rating);
                    ratingHolder.ratingBar.setIsIndicator(true);
                    ratingHolder.ratingBar.setRating(userScore);
                }
                String officialBookReview = detail.getOfficialBookReview();
                // isEmpty treats both null and "" as no staff review, so the block is hidden.
                if (TextUtils.isEmpty(officialBookReview)) {
                    ratingHolder.officialReviewView.setVisibility(View.GONE);
                } else {
                    Context itemContext = ratingHolder.itemView.getContext();
                    int color = ContextCompat.getColor(itemContext, R.color.color_CCC5A4);
                    int padding = itemContext.getResources().getDimensionPixelSize(R.dimen.dp_3);
                    int lineWidth = itemContext.getResources().getDimensionPixelSize(R.dimen.dp_1);
                    // "icon " is replaced by an image, the 14 character signature is aligned to the end
                    SpannableString string = new SpannableString("icon " + officialBookReview
                            + "\n\u2014 Staff Review");
                    int length = string.length();
                    string.setSpan(new DashedLineBackgroundSpan(padding, padding, color, lineWidth), 0, length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only the four letters of "icon" are replaced by the image; the space after
                    // it stays as a gap before the review.
                    string.setSpan(new BaselineImageSpan(itemContext, R.drawable.ic_officer_desc), 0, 4,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The 14 must equal the length of the signature text, so changing the
                    // signature means changing this number.
                    string.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), length - 14, length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ratingHolder.officialReviewView.setText(string);
                    ratingHolder.officialReviewView.setVisibility(View.VISIBLE);
                }
                String description = detail.getDescription();
                if (TextUtils.isEmpty(description)) {
                    ratingHolder.synopsisView.setVisibility(View.GONE);
                    ratingHolder.descriptionTitleView.setVisibility(View.GONE);
                } else {
                    ratingHolder.synopsisView.setVisibility(View.VISIBLE);
                    // The text goes into synopsisText, while visibility is toggled on its
                    // container synopsisView.
                    ratingHolder.synopsisText.setText(description);
                    ratingHolder.descriptionTitleView.setVisibility(View.VISIBLE);
                }
                ratingHolder.skeletonView.setVisibility(View.GONE);
                ratingHolder.noMatchView.setVisibility(View.GONE);
                if (inShelf && completed) {
                    ratingHolder.ratingLayout.setVisibility(View.VISIBLE);
                    ratingHolder.rateGuideView.clearAnimation();
                    // The guide plays at most once per holder while the user has not rated:
                    // showRateGuide is cleared once the animation starts, and guideAnimating marks
                    // it as running.
                    if (ratingHolder.showRateGuide && userScore <= 0.0F) {
                        ratingHolder.rateGuideView.setVisibility(View.VISIBLE);
                        // The guide slides from its current translation to 136dp over 1.5 s,
                        // easing in and out, and GuideHideAnimatorListener is told when it ends.
                        float offset = ratingHolder.itemView.getResources().getDimensionPixelSize(R.dimen.dp_136);
                        ImageView guideView = ratingHolder.rateGuideView;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(guideView, View.TRANSLATION_X,
                                guideView.getTranslationX(), offset);
                        animator.setDuration(1500L);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.addListener(new GuideHideAnimatorListener(ratingHolder));
                        animator.start();
                        ratingHolder.guideAnimating = true;
                        ratingHolder.showRateGuide = false;
                    } else if (!ratingHolder.guideAnimating) {
                        ratingHolder.rateGuideView.setVisibility(View.GONE);
                    }
                } else {
                    ratingHolder.rateGuideView.clearAnimation();
                    ratingHolder.ratingLayout.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof CommentsViewHolder) {
            // The detail's user id is compared with each review's user id to decide whether that
            // review's authorMark is shown.
            String userId = null;
            if (bookDetail != null) {
                userId = bookDetail.getUserId();
            }
            CommentsViewHolder commentsHolder = (CommentsViewHolder) holder;
            List<BookReviewModel> reviewList = reviews;
            BookDetailActions actions = actionListener;
            boolean pending = reviewsPending;
            int count;
            if (reviewList == null) {
                count = 0;
            } else {
                count = reviewList.size();
            }
            // INVISIBLE rather than GONE keeps the title and more-reviews space in the layout when
            // there are no reviews.
            commentsHolder.titleView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            commentsHolder.moreReviewsView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            // Walks the holder's fixed review slots. Reviews past the last slot are not shown, and
            // slots past the review count are hidden; with three slots and five reviews, only the
            // first three appear.
            for (int index = 0; index < commentsHolder.comments.size(); index++) {
                BookReviewModel model;
                if (index < count) {
                    model = reviewList.get(index);
                } else {
                    model = null;
                }
                CommentsViewHolder.ReviewItemHolder item = commentsHolder.comments.get(index);
                if (model == null) {
                    item.rootView.setVisibility(View.GONE);
                } else {
                    int source = model.getSource();
                    String reviewUserId = model.getUserId();
                    String avatarId = model.getAvatarId();
                    // Source 0 builds an avatar URL with getAvatarUrl and other sources use
                    // getExternalAvatarUrl, both at size 30.
                    String avatarUrl = source == 0
                            ? BookCoverUtils.getAvatarUrl(reviewUserId, 30, avatarId)
                            : BookCoverUtils.getExternalAvatarUrl(reviewUserId, 30, avatarId);
                    RequestManager manager = GlideUtils.requestManagerOf(item.rootView);
                    if (manager != null) {
                        manager.load(avatarUrl)
                                .placeholder(R.drawable.ic_default_avatar_small)
                                .error(R.drawable.ic_default_avatar_small)
                                .circleCrop()
                                .into(item.avatar);
                    }
                    item.userName.setText(model.getUserName());
                    // A null detail user id never matches, so the mark stays hidden.
                    if (userId != null && userId.equals(model.getUserId())) {
                        item.authorMark.setVisibility(View.VISIBLE);
                    } else {
                        item.authorMark.setVisibility(View.GONE);
                    }
                    String score = model.getScore();
                    float rating;
                    // The score comes as a string; "4.5" gives 4.5, while an empty or unparsable
                    // value such as "abc" gives 0.
                    if (!TextUtils.isEmpty(score)) {
                        try {
                            rating = Float.parseFloat(score);
                        } catch (NumberFormatException e) {
                            rating = 0.0F;
                        }
                    } else {
                        rating = 0.0F;
                    }
                    item.ratingBar.setRating(rating);
                    // getTime is treated as epoch milliseconds and formatted with the holder's
                    // shared dateFormat.
                    String time = CommentsViewHolder.ReviewItemHolder.dateFormat.format(new Date(model.getTime()));
                    item.reviewTime.setText(time);
                    // The content is trimmed and then cut to 200 characters; for example a
                    // 250-character review shows its first 200. A null content would throw here.
                    String content = model.getContent().trim();
                    if (content.length() > 200) {
                        content = content.substring(0, 200);
                    }
                    item.content.setText(content);
                    int likeNum = model.getLikeNum();
                    // Likes can be tapped only for source 0 reviews: a count of 0 shows empty
                    // text, and the selected state mirrors isLike. Other sources hide the like
                    // view.
                    if (source == 0) {
                        if (likeNum > 0) {
                            item.likeView.setText(String.valueOf(likeNum));
                        } else {
                            item.likeView.setText("");
                        }
                        item.likeView.setSelected(model.isLike());
                        item.likeView.setVisibility(View.VISIBLE);
                        item.likeView.setOnClickListener(new ReviewLikeClickListener(item, actions, model));
                    } else {
                        item.likeView.setText("");
                        item.likeView.setVisibility(View.GONE);
                    }
                    int replyNum = model.getReplyNum();
                    // Reply counts show only for source 0 reviews that have at least one reply.
                    if (source == 0 && replyNum > 0) {
                        item.replyView.setText(String.valueOf(replyNum));
                        item.replyView.setVisibility(View.VISIBLE);
                    } else {
                        item.replyView.setText("");
                        item.replyView.setVisibility(View.GONE);
                    }
                    item.rootView.setVisibility(View.VISIBLE);
                    // A fresh listener per bind ties the row click to this review model and to the
                    // current actions.
                    item.rootView.setOnClickListener(new ReviewDetailClickListener(item, actions, model));
                }
            }
            // The skeleton is clickable only while reviews are pending; otherwise its listener is
            // cleared.
            commentsHolder.skeletonView.setOnClickListener(pending ? new EmptyClickListener(commentsHolder) : null);
            commentsHolder.moreReviewsView.setOnClickListener(new ActionClickListener(commentsHolder, actions));
            commentsHolder.skeletonView.setVisibility(!pending ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Called when reviews arrive; it ends the pending state even when the list is null or empty,
     * so the skeleton goes away.
     */
    public void setReviews(List<BookReviewModel> reviews) {
        this.reviews = reviews;
        reviewsPending = false;
        // Rebinds only the reviews row. Since payloads are not handled in binding, the full bind
        // for position 2 runs.
        notifyItemChanged(2, 0);
    }

    /**
     * notifyItemChanged(1, 0) is skipped when old and new are both null, or both are equal read history entries.
     * Any other change, including one between Book instances, calls it.
     */
    public void setSourceModel(ShelfItem sourceModel) {
        ShelfItem oldMode = this.sourceModel;
        this.sourceModel = sourceModel;
        boolean needNotify = true;
        if (oldMode == null && sourceModel == null) {
            needNotify = false;
        } else if (oldMode instanceof ReadHistoryEntry
                && sourceModel instanceof ReadHistoryEntry
        ) {
            // Two read history entries trigger a refresh only when equals says they differ.
            needNotify = !oldMode.equals(sourceModel);
        }
        if (needNotify) {
            notifyItemChanged(1, 0);
        }
    }

    /**
     * One object implements both the review and the rating callbacks, so a single listener serves
     * every row.
     */
    public interface BookDetailActions extends CommentsViewHolder.ReviewActionListener, RatingViewHolder.RatingSelectListener {}

}

/*
 * Binds the user's own reviews to a RecyclerView, adding one trailing footer row while more pages
 * remain. Other classes fill and edit the public reviews list and set isLastPage; getItemCount and
 * getItemViewType derive the row layout from both. Each bound review row gets ReviewClickListener
 * instances carrying an action code, which send taps back to the menu callback, the book-click
 * listener or the item action listener passed to the constructor. Avatar and cover images load
 * through Glide.
 */
package com.draletro.reader.books.user.reviews.given;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewModel;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;
import app.review.OnItemActionListener;
import app.review.TextViewHolder;
import app.util.AppUtilsKt;
import placeholder.PlaceholderDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.text.StringsKt;

import callback.Callback2;

public final class GivenReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * View type for the footer slot past the last review, which is present only while isLastPage is
   * false.
   */
  private static final int AD_VIEW = 2;

  private static final int DATA_VIEW = 1;

  public final OnItemActionListener<UserBookReviewModel> actionListener;

  public final Callback2<Integer, UserBookReviewModel, Unit>
      menuAction;

  public final BookClickListener bookClickListener;

  public final Context context;

  /**
   * Starts true in the constructor, so no footer is counted until a caller sets it to false.
   */
  public boolean isLastPage;

  /**
   * Backing list for the data rows. It starts empty and is edited in place by other classes, which
   * then send the matching notify call.
   */
  public final List<UserBookReviewModel> reviews;

  /**
   * Formats review times as an abbreviated month, a two-digit day and a four-digit year in the
   * device's default locale.
   */
  public final SimpleDateFormat timeFormat;

  @Override
  public int getItemCount() {
    int size = reviews.size();
    // Adds one slot for the footer while more pages may exist; for example, 10 reviews with
    // isLastPage false gives 11 items.
    return isLastPage ? size : (size + 1);
  }

  @Override
  public int getItemViewType(final int position) {
    // Given getItemCount, the only out-of-range position is the extra slot at index size, so that
    // slot gets the footer type.
    return position >= 0 && position < reviews.size() ? DATA_VIEW : AD_VIEW;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    // Data rows inflate the review item layout; any other type gets a TextViewHolder built from
    // the context.
    return viewType == DATA_VIEW ?
        new ReviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_given_reviews, parent, false)) :
        new TextViewHolder(context);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof ReviewViewHolder) {
      final UserBookReviewModel bookReviewModel = reviews.get(position);
      final ReviewViewHolder reviewHolder = (ReviewViewHolder) holder;
      // Builds the avatar URL from the user and avatar ids with 30 as the size argument; the
      // default small avatar shows while loading and on error, and the image is circle-cropped.
      final String url = BookCoverUtils.getUserCoverUrl(bookReviewModel.getUserId(),
          30, bookReviewModel.getAvatarId());
      RequestManager manager = AppUtilsKt.getGlideManagerForView(reviewHolder.avatarView);
      // Each Glide step is null-checked, and a null at any step skips the load.
      if (manager != null) {
        RequestBuilder<Drawable> request = manager.load(url);
        if (request != null) {
          RequestBuilder<Drawable> withPlaceholder = request.placeholder(R.drawable.ic_default_avatar_small);
          if (withPlaceholder != null) {
            RequestBuilder<Drawable> withError = withPlaceholder.error(R.drawable.ic_default_avatar_small);
            if (withError != null) {
              RequestBuilder<Drawable> cropped = withError.circleCrop();
              if (cropped != null) {
                cropped.into(reviewHolder.avatarView);
              }
            }
          }
        }
      }
      // The name slot always shows the fixed rated string, not a user name.
      reviewHolder.userNameView.setText(context.getString(R.string.rated));
      // An updateFlag of 1 shows the modified mark (VISIBLE, 0); any other value hides it with
      // GONE (8).
      reviewHolder.modifiedMark.setVisibility((bookReviewModel.getUpdateFlag() == 1 ? 1 : 0) == 0 ? 8 : 0);
      final String score = bookReviewModel.getScore();
      // Rating stays 0 when the score is null or StringsKt.toFloatOrNull returns null for it.
      float rating = 0.0f;
      if (score != null) {
        final Float parsedScore = StringsKt.toFloatOrNull(score);
        if (parsedScore != null) {
          rating = parsedScore;
        }
      }
      reviewHolder.ratingBar.setRating(rating);
      final String time = timeFormat.format(new Date(bookReviewModel.getTime()));
      reviewHolder.timeView.setText(time);
      // Action code 0 routes menu taps to menuAction; codes 1, 2 and 3 below route cover, like and
      // whole-row taps.
      reviewHolder.menuView.setOnClickListener(new ReviewClickListener(this, reviewHolder, bookReviewModel, 0));
      // Builds the cover URL from the book id and cover id with 56 as the size argument; the same
      // small placeholder serves for loading and error, and the image is center-cropped.
      final String url2 = BookCoverUtils.getBookCoverUrl(bookReviewModel.getBookId(), 56,
          bookReviewModel.getBookCoverId());
      RequestManager manager2 = AppUtilsKt.getGlideManagerForView(reviewHolder.bookCoverView);
      if (manager2 != null) {
        RequestBuilder<Drawable> request = manager2.load(url2);
        if (request != null) {
          PlaceholderDrawable placeholder = PlaceholderDrawable.smallPlaceholder;
          RequestBuilder<Drawable> withPlaceholder = request.placeholder(placeholder);
          if (withPlaceholder != null) {
            RequestBuilder<Drawable> withError = withPlaceholder.error(placeholder);
            if (withError != null) {
              RequestBuilder<Drawable> cropped = withError.centerCrop();
              if (cropped != null) {
                cropped.into(reviewHolder.bookCoverView);
              }
            }
          }
        }
      }
      reviewHolder.bookCoverView.setOnClickListener(new ReviewClickListener(this, reviewHolder, bookReviewModel, 1));
      reviewHolder.contentView.setText(StringsKt.trim(bookReviewModel.getContent()).toString());
      final int likeNum = bookReviewModel.getLikeNum();
      // A count of zero or less shows an empty label instead of a number.
      if (likeNum > 0) {
        reviewHolder.likeCountView.setText((CharSequence) String.valueOf(likeNum));
      }
      else {
        reviewHolder.likeCountView.setText((CharSequence) "");
      }
      reviewHolder.likeCountView.setSelected(bookReviewModel.isLike());
      // Code 2 is forwarded by ReviewClickListener to actionListener.onItemAdded.
      reviewHolder.likeCountView.setOnClickListener(new ReviewClickListener(this, reviewHolder, bookReviewModel, 2));
      final int replyNum = bookReviewModel.getReplyNum();
      if (replyNum > 0) {
        reviewHolder.replyCountView.setText((CharSequence) String.valueOf(replyNum));
      }
      else {
        reviewHolder.replyCountView.setText((CharSequence) "");
      }
      // Code 3, a tap anywhere else on the row, is forwarded to actionListener.onItemRemoved.
      reviewHolder.itemView.setOnClickListener(new ReviewClickListener(this, reviewHolder, bookReviewModel, 3));
    }
  }

  /**
   * Receives the holder's adapter position at click time together with the bound review.
   */
  public interface BookClickListener {
    void onBookClick(int position, UserBookReviewModel book);
  }

  /**
   * menuAction is accepted with wildcard types and cast to the field's exact type; the unchecked
   * cast works because generics are erased.
   */
  public GivenReviewsAdapter(final Context context, final OnItemActionListener<UserBookReviewModel> actionListener, final BookClickListener bookClickListener, final Callback2<? super Integer, ? super UserBookReviewModel, Unit> menuAction) {
    super();
    this.context = context;
    this.actionListener = actionListener;
    this.bookClickListener = bookClickListener;
    this.menuAction = (Callback2<Integer, UserBookReviewModel, Unit>) menuAction;
    this.reviews = (List)new ArrayList();
    this.isLastPage = true;
    this.timeFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
  }

  /**
   * Looks up the item layout's child views once per holder, so binding reuses them.
   */
  public static final class ReviewViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatarView;
    public final ImageView bookCoverView;
    public final TextView contentView;
    public final TextView likeCountView;
    public final View modifiedMark;
    public final ImageView menuView;
    public final RatingBar ratingBar;
    public final TextView replyCountView;
    public final TextView timeView;
    public final TextView userNameView;

    public ReviewViewHolder(final View view) {
      super(view);
      View avatar = view.findViewById(R.id.iv_avatar);
      this.avatarView = (ImageView) avatar;
      View userName = view.findViewById(R.id.tv_user_name);
      this.userNameView = (TextView) userName;
      View rating = view.findViewById(R.id.ratingBar);
      this.ratingBar = (RatingBar) rating;
      View mark = view.findViewById(R.id.tv_modified_mark);
      this.modifiedMark = mark;
      View time = view.findViewById(R.id.tv_review_time);
      this.timeView = (TextView) time;
      View menu = view.findViewById(R.id.iv_context_menu);
      this.menuView = (ImageView) menu;
      View cover = view.findViewById(R.id.iv_book_cover);
      this.bookCoverView = (ImageView) cover;
      View content = view.findViewById(R.id.tv_comment_content);
      this.contentView = (TextView) content;
      View likeCount = view.findViewById(R.id.tv_like_count);
      this.likeCountView = (TextView) likeCount;
      View replyCount = view.findViewById(R.id.tv_replay_count);
      this.replyCountView = (TextView) replyCount;
    }
  }
}

/*
 * Builds rows for the received-reviews list. Positions below reviews.size() are type 1 review
 * rows, and any later position is a type 2 TextViewHolder row. Binding loads the avatar through
 * Glide and shows the author mark only when the review's userId equals currentUserId. It also
 * parses the score for the RatingBar, formats the time, trims the content and shows like and reply
 * counts only when they are positive. Clicks on the like count and on the row go through
 * ReviewClickListener to callback, as onItemAdded and onItemRemoved. resetForAuthor clears the
 * list for a new author id.
 */
package com.draletro.reader.books.user.reviews.received;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;


import app.review.OnItemActionListener;
import app.review.TextViewHolder;
import app.util.AppUtilsKt;

public final class ReceivedReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final OnItemActionListener<BookReviewModel> callback;
    /**
     * The list is final and changed in place. resetForAuthor clears it rather than replacing it.
     */
    public final List<BookReviewModel> reviews;
    /**
     * When true, getItemCount returns only the reviews. When false, one extra type 2 row follows
     * them.
     */
    public boolean footerEnabled;
    /**
     * Abbreviated month, two-digit day and four-digit year, using the device locale read when the
     * adapter is built. The same instance is reused for every bind.
     */
    public final SimpleDateFormat dateFormat;
    /**
     * Top padding of the row at position 0. itemPadding is used for every other row.
     */
    public final int firstItemPadding;
    public final int itemPadding;
    public String currentUserId;


    // ViewHolder
    public static final class ReviewViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;
        public final TextView userNameView;
        public final View authorMarkView;
        public final RatingBar ratingBar;
        public final TextView timeView;
        public final TextView contentView;
        public final TextView likeCountView;
        public final TextView replyCountView;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            userNameView = itemView.findViewById(R.id.tv_user_name);
            authorMarkView = itemView.findViewById(R.id.tv_author_mark);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            timeView = itemView.findViewById(R.id.tv_review_time);
            contentView = itemView.findViewById(R.id.tv_comment_content);
            likeCountView = itemView.findViewById(R.id.tv_like_count);
            replyCountView = itemView.findViewById(R.id.tv_replay_count);
        }
    }

    /**
     * Starts the list over for another book: its author's id marks the author's own replies.
     */
    public void resetForAuthor(String userId) {
        // After this call reviews is empty and footerEnabled is false, so getItemCount returns 1:
        // a single type 2 row. notifyDataSetChanged is needed because every row changes at once.
        currentUserId = userId;
        reviews.clear();
        footerEnabled = false;
        notifyDataSetChanged();
    }

    public ReceivedReviewsAdapter(Context context, OnItemActionListener<BookReviewModel> callback) {
        this.context = context;
        this.callback = callback;
        this.reviews = new ArrayList<>();
        this.footerEnabled = true;
        this.dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

        // 使用资源文件中的尺寸
        this.firstItemPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_24);
        this.itemPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        this.currentUserId = "";

    }

    @Override
    public int getItemCount() {
        // Example with 5 reviews: footerEnabled true gives 5 items. false gives 6, and position 5
        // is type 2.
        if (footerEnabled) {
            return reviews.size();
        } else {
            return reviews.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position >= 0 && position < reviews.size()) ? 1 : 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 1) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_received_reviews, parent, false);
            holder = new ReviewViewHolder(view);
        } else {
            holder = new TextViewHolder(context);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // 绑定 ReviewViewHolder
        if (holder instanceof ReviewViewHolder) {
            // get(position) stays in range because only positions below reviews.size() are type 1
            // and so create a ReviewViewHolder.
            BookReviewModel bookReviewModel = reviews.get(position);
            ReviewViewHolder bind = (ReviewViewHolder) holder;

            // 加载用户头像
            String avatarUrl = BookCoverUtils.getUserCoverUrl(
                    bookReviewModel.getUserId(),
                    30,
                    bookReviewModel.getAvatarId());
            // The avatar URL comes from the reviewer's userId, size 30 and avatarId. It is
            // circle-cropped, with the small default avatar as placeholder and on error.
            RequestManager manager = AppUtilsKt.getGlideManagerForView(bind.avatarView);
            if (manager != null) {
                RequestBuilder<?> builder = manager.load(avatarUrl);
                if (builder != null) {
                    builder = builder.placeholder(R.drawable.ic_default_avatar_small);
                    if (builder != null) {
                        builder = builder.error(R.drawable.ic_default_avatar_small);
                        if (builder != null) {
                            builder = builder.circleCrop();
                            if (builder != null) {
                                builder.into(bind.avatarView);
                            }
                        }
                    }
                }
            }

            // 用户名
            bind.userNameView.setText(bookReviewModel.getUserName());

            // 作者标记
            bind.authorMarkView.setVisibility(
                    (Intrinsics.areEqual(bookReviewModel.getUserId(), currentUserId))
                            ? View.VISIBLE
                            : View.GONE);

            // 评分
            float score = 0f;
            String scoreStr = bookReviewModel.getScore();
            // A value such as "4.5" gives a rating of 4.5, and "abc" gives 0.
            if (scoreStr != null) {
                // If the score is null or StringsKt.toFloatOrNull returns null, the rating stays 0.
                Float parsed = StringsKt.toFloatOrNull(scoreStr);
                if (parsed != null) {
                    score = parsed.floatValue();
                }
            }

            bind.ratingBar.setRating(score);

            // 时间
            String time = dateFormat.format(new Date(bookReviewModel.getTime()));
            // getTime() is passed to Date(long), so it is read as milliseconds since the epoch.
            bind.timeView.setText(time);

            // 内容
            String content = StringsKt.trim((CharSequence) bookReviewModel.getContent()).toString();
            // Leading and trailing whitespace, including blank lines, is removed before display.
            // Inner line breaks stay.
            bind.contentView.setText(content);

            // 点赞数
            int likeNum = bookReviewModel.getLikeNum();
            // A count of 0 or below is shown as empty text rather than "0". The text is always
            // reset because the view may be recycled.
            if (likeNum > 0) {
                bind.likeCountView.setText(String.valueOf(likeNum));
            } else {
                bind.likeCountView.setText("");
            }

            // 点赞状态
            bind.likeCountView.setSelected(bookReviewModel.isLike());
            // The selected state mirrors isLike(), so a state-based drawable can show the liked
            // look. The listener keeps the holder rather than the position, so the position is
            // read when the click happens.
            bind.likeCountView.setOnClickListener(new ReviewClickListener(
                    ReceivedReviewsAdapter.this,
                    bind,
                    bookReviewModel,
                    0));

            // 回复数
            int replyNum = bookReviewModel.getReplyNum();
            // Same rule as likes: counts of 0 or less show as empty text.
            if (replyNum > 0) {
                bind.replyCountView.setText(String.valueOf(replyNum));
            } else {
                bind.replyCountView.setText("");
            }



            // 点击条目
            bind.itemView.setOnClickListener(new ReviewClickListener(
                    ReceivedReviewsAdapter.this,
                    bind,
                    bookReviewModel,
                    1));

            // 设置间距
            View view = holder.itemView;
            // Set on every bind because recycled rows keep the padding of their last position.
            // Start and end become 0, the top depends on whether this is the first row, and the
            // bottom is kept.
            view.setPaddingRelative(
                    0,
                    position == 0 ? this.firstItemPadding :  this.itemPadding,
                    0,
                    view.getPaddingBottom());
        }

    }

}

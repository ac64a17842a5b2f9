/*
 * Binds one book review into a recycled list row: the constructor inflates the given layout and
 * looks up its child views once, then bind fills them from a BookReviewModel. The type argument
 * picks how the row looks, and source picks which avatar URL is used and whether the like and
 * reply counts are shown. Like taps and whole-row taps are each wrapped with this holder and the
 * model in a DispatchClickListener.
 */
package app.click2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ref.DensityUtils
import app.util.getGlideManagerForView
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The layout is inflated without attaching it to parent, as RecyclerView requires, so layoutRes
 * must contain every id looked up below.
 */
open class BookReviewViewHolder(context: Context, parent: ViewGroup, layoutRes: Int)
    : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false)) {
    val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
    val reviewLayout = itemView.findViewById<View>(R.id.review_layout)
    val avatarView = itemView.findViewById<ImageView>(R.id.iv_avatar)
    val userNameView = itemView.findViewById<TextView>(R.id.tv_user_name)
    val authorMarkView = itemView.findViewById<View>(R.id.tv_author_mark)
    val ratingBar = itemView.findViewById<RatingBar>(R.id.ratingBar)
    val reviewTimeView = itemView.findViewById<TextView>(R.id.tv_review_time)
    val contentView = itemView.findViewById<TextView>(R.id.tv_comment_content)
    val likeCountView = itemView.findViewById<TextView>(R.id.tv_like_count)
    val replyCountView = itemView.findViewById<TextView>(R.id.tv_replay_count)

    fun bind(comment: BookReviewModel, type: Int, userId: String?, reviewClickListener: OnReviewClickListener?, likeClickListener: OnLikeClickListener?) {
        // Types 0 and 2 get 16dp side margins. Type 1 truncates the text, and type 2 hides the
        // rating and the reply count.
        val isShowReview = (type == 0 || type == 2)
        // 调整评论区的左右边距
        val margin = if (isShowReview) DensityUtils.dpToPx(16) else 0
        // The cast assumes the review layout's params are MarginLayoutParams; any other kind
        // throws ClassCastException.
        reviewLayout.layoutParams = (reviewLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = margin
            marginEnd = margin
        }

        val userOp = comment.source
        val avatarUrl = if (userOp == 0) {
            BookCoverUtils.getAvatarUrl(comment.userId, 30, comment.avatarId)
        } else {
            BookCoverUtils.getExternalAvatarUrl(comment.userId, 30, comment.avatarId)
        }
        itemView.getGlideManagerForView()
                ?.load(avatarUrl)
                ?.placeholder(R.drawable.ic_default_avatar_small)
                ?.error(R.drawable.ic_default_avatar_small)
                ?.circleCrop()
                ?.into(avatarView)
        userNameView.text = comment.userName
        authorMarkView.visibility = if (comment.userId == userId) View.VISIBLE else View.GONE
        if (type == 2) {
            ratingBar.visibility = View.GONE
        } else {
            // The score is a string: "4.5" gives 4.5 stars, while null or unparsable text gives 0.
            ratingBar.rating = comment.score?.toFloatOrNull() ?: 0f
            ratingBar.visibility = View.VISIBLE
        }
        reviewTimeView.text = dateFormat.format(Date(comment.time))
        val content = comment.content.trim()
        contentView.maxLines = if (type == 1) 3 else Int.MAX_VALUE
        // For type 1, a 350-character review shows its first 200 characters and is also capped at
        // three lines; other types show the full trimmed text.
        contentView.text = if (type == 1 && content.length > 200) {
            content.substring(0, 200)
        } else {
            content
        }
        // 显示赞和回复的数量
        val likeNum = comment.likeNum
        val replyNum = comment.replyNum
        if (userOp == 0) {
            // A zero count shows empty text rather than "0".
            likeCountView.text = if (likeNum > 0) Integer.toString(likeNum) else ""
            likeCountView.isSelected = comment.isLike
            likeCountView.visibility = View.VISIBLE
            likeCountView.setOnClickListener(DispatchClickListener(likeClickListener, this@BookReviewViewHolder, comment))
        } else {
            // The hidden branches still clear the text, because a reused holder may hold values
            // from the previous item.
            likeCountView.text = ""
            likeCountView.visibility = View.GONE
        }
        if (type != 2 && userOp == 0) {
            replyCountView.text = if (replyNum > 0) Integer.toString(replyNum) else ""
            replyCountView.visibility = View.VISIBLE
        } else {
            replyCountView.text = ""
            replyCountView.visibility = View.GONE
        }
        itemView.visibility = View.VISIBLE
        itemView.setOnClickListener(DispatchClickListener(reviewClickListener, this, comment))
    }

    interface OnReviewClickListener {

    }

    interface OnLikeClickListener {
        /**
         * Receives an index and the review model of the tapped row.
         */
        fun onLikeClick(index: Int, model: BookReviewModel)
    }

}

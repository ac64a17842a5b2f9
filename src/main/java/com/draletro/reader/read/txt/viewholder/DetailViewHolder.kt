/*
 * Renders a book's detail (cover) page inside the reader's pager and binds its reviews into a
 * nested list. `bind` takes a `CoverPage`, reads the scroll mode from `ThemeManager` and the night
 * flag from `PageConfig`, then sets every view. Every view is reset on every bind, so a recycled
 * holder keeps nothing from the previous book. `ReviewAdapter` and `ReviewViewHolder` draw each
 * review row in the same colors as the page. Clicks go to the host through
 * `DetailPageEventListener`, and the review-row click goes through the lambda handed to the
 * adapter.
 */
package com.draletro.reader.read.txt.viewholder

import app.scheduler.ActionRunnable
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.DispatchClickListener2
import androidx.core.content.ContextCompat
import com.draletro.reader.basic.customview.ContextProvider.DimensionConverter
import com.draletro.reader.basic.model.BookDetailModel
import com.draletro.reader.books.R
import com.draletro.reader.books.explore.viewholder.ActionClickListener
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils
import com.draletro.reader.read.txt.customview.SwipeGuideView
import app.reader.page.CoverPage
import density.dpToPx
import density.dpToPxFloat
import app.util.getGlideManagerForView
import listeners.PageClickListener
import app.reader.chapter.PageConfig
import app.reader.chapter.TxtPage
import placeholder.PlaceholderDrawable
import app.preferences.ThemeManager
import app.click2.DispatchClickListener
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The constructor inflates the page layout without attaching it and looks up all child views once;
 * `bind` reuses them every time a page is shown.
 */
class DetailViewHolder(
    val context: Context,
    parent: ViewGroup?,
    pageConfig: PageConfig,
    @JvmField val eventListener: DetailPageEventListener,
    pageClickListener: PageClickListener
) : PageViewHolder(
    pageConfig,
    LayoutInflater.from(context).inflate(R.layout.item_read_detail_layout, parent, false),
    pageClickListener
) {

    // Views
    val coverView: ImageView = itemView.findViewById(R.id.iv_book_cover)
    val statusView: TextView = itemView.findViewById(R.id.tv_book_status)
    val nameView: TextView = itemView.findViewById(R.id.tv_book_name)
    val authorView: TextView = itemView.findViewById(R.id.tv_author_name)
    val scoreView: TextView = itemView.findViewById(R.id.tv_book_score)
    val ratingBar: RatingBar = itemView.findViewById(R.id.rb_book_score)
    val categoryView: TextView = itemView.findViewById(R.id.tv_category)
    val synopsisBgView: View = itemView.findViewById(R.id.v_synopsis_bg)
    @JvmField val synopsisView: TextView = itemView.findViewById(R.id.tv_synopsis)
    @JvmField val expandBgView: View = itemView.findViewById(R.id.v_expand_bg)
    val swipeGuideView: SwipeGuideView = itemView.findViewById(R.id.swipe_continue)
    val frameView: View = itemView.findViewById(R.id.v_frame)
    @JvmField val expandIconView: View = itemView.findViewById(R.id.expend_iv)
    val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
    val reviewsTitleView: TextView = itemView.findViewById(R.id.tv_reviews_title)
    val moreReviewsView: TextView = itemView.findViewById(R.id.tv_more_reviews)
    /**
     * This is captured at construction, before any bind. Day mode can then restore the layout's
     * own "more reviews" colors after night mode has replaced them with a fixed color.
     */
    private val moreReviewsDefaultColors: ColorStateList = moreReviewsView.textColors
    val reviewsRecyclerView: RecyclerView =
        itemView.findViewById<RecyclerView>(R.id.rv_reviews).apply {
            // The vertical linear layout manager is set once here; each bind only swaps the
            // adapter.
            layoutManager = LinearLayoutManager(context)
        }
    val reviewsGroup: Group = itemView.findViewById(R.id.group_reviews)

    /**
     * The English symbols keep the decimal separator a dot whatever the device locale is, and the
     * pattern keeps one decimal place, so 3.76 becomes "3.8".
     */
    val scoreFormat = DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH))

    /**
     * This flag is read only inside bind, so a change shows on the next bind. False makes the
     * guide INVISIBLE, which still keeps its layout space.
     */
    var swipeGuideVisible: Boolean = false

    /**
     * A page that is not a `CoverPage`, or one with no `bookDetail`, returns before any view is
     * touched, so the holder keeps what it showed before.
     */
    override fun bind(page: TxtPage?) {
        if (page !is CoverPage) return
        val bookDetail = page.bookDetail ?: return
        val coverStyle = page.coverStyle

        // This preference is read again below as `itemMode`; in both places the value 1 picks one
        // layout and any other value picks the other.
        val orientation = ThemeManager.scrollDirectionPaged
        val isNightMode = pageConfig.isNightMode

        // 设置 SwipeGuideView 方向
        swipeGuideView.orientation = orientation

        // 模式 1 时背景放在整个 SwipeGuideView 上，否则放在提示文本上
        val bgRes = if (isNightMode) R.drawable.bg_swipe_guide_night else R.drawable.bg_swipe_guide
        // The background moves between the hint text and the whole guide, and each branch clears
        // the other place. A recycled view that switches mode therefore never shows two
        // backgrounds.
        swipeGuideView.apply {
            if (orientation != 1) {
                hintText.setBackgroundResource(bgRes)
                setBackground(null)
            } else {
                hintText.background = null
                setBackgroundResource(bgRes)
            }
        }

        // 设置箭头尺寸
        val arrowWidthDp = if (orientation == 1) 16 else 24
        val arrowHeightDp = if (orientation == 1) 24 else 16
        val arrowWidth = DimensionConverter.dpToPxCeil(swipeGuideView, arrowWidthDp)
        val arrowHeight = DimensionConverter.dpToPxCeil(swipeGuideView, arrowHeightDp)

        swipeGuideView.arrowStart.layoutParams = ViewGroup.LayoutParams(arrowWidth, arrowHeight)
        swipeGuideView.arrowMiddle.layoutParams = ViewGroup.LayoutParams(arrowWidth, arrowHeight)
        swipeGuideView.arrowEnd.layoutParams = ViewGroup.LayoutParams(arrowWidth, arrowHeight)

        // 设置提示文本
        swipeGuideView.hintText.setText(
            if (orientation == 1) {
                R.string.swipe_left_to_continue
            } else {
                R.string.swipe_up_to_continue
            }
        )

        // 刷新 SwipeGuideView 内容
        swipeGuideView.refreshContent()

        // 设置 item 布局高度
        val itemMode = ThemeManager.scrollDirectionPaged
        (itemView.layoutParams as? RecyclerView.LayoutParams)?.let { lp ->
            lp.height = if (itemMode == 1) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
            itemView.layoutParams = lp

            // 模式 1 下偏移 swipeGuideView
            swipeGuideView.translationY =
                if (itemMode == 1) dpToPxFloat(20) else 0f
        }

        val themeContext = itemView.context
        itemView.setBackgroundColor(pageConfig.backgroundColor)

        // 根据夜间模式应用颜色
        if (pageConfig.isNightMode) {
            nameView.setTextColor(ContextCompat.getColor(themeContext, R.color.color_e5ffffff))
            authorView.setTextColor(ContextCompat.getColor(themeContext, R.color.color_99ffffff))
            scoreView.setTextColor(ContextCompat.getColor(themeContext, R.color.color_e5ffffff))
            synopsisBgView.setBackgroundResource(R.color.color_4df5f5f5)
            expandBgView.setBackgroundResource(R.drawable.bg_synopsis_expand_night)
            // The alpha uses the 0–255 scale and changes the frame's background drawable in place;
            // the day branch sets it back to 255.
            frameView.background.alpha = 26
            expandIconView.setBackgroundResource(R.drawable.rect_radius_2_8c8c8f)
            reviewsTitleView.setTextColor(ContextCompat.getColor(themeContext, R.color.color_e5ffffff))
            moreReviewsView.setTextColor(ContextCompat.getColor(themeContext, R.color.color_998c8c8f))
            TextViewCompat.setCompoundDrawableTintList(
                moreReviewsView,
                ContextCompat.getColorStateList(
                    themeContext,
                    R.color.color_4d8c8c8f
                )
            )
        } else {
            nameView.setTextColor(ContextCompat.getColor(themeContext, R.color.color_e5121217))
            authorView.setTextColor(ContextCompat.getColor(themeContext, R.color.color_99121217))
            scoreView.setTextColor(ContextCompat.getColor(themeContext, R.color.color_e5121217))
            synopsisBgView.setBackgroundResource(R.color.color_f5f5f5)
            expandBgView.setBackgroundResource(R.drawable.bg_synopsis_expand)
            frameView.background.alpha = 255
            expandIconView.setBackgroundResource(R.drawable.rect_radius_2_e5e5e5)
            reviewsTitleView.setTextColor(ContextCompat.getColor(themeContext, R.color.color_e5121217))
            // Day mode restores the colors captured at construction and removes the tint that
            // night mode put on the compound drawable.
            moreReviewsView.setTextColor(moreReviewsDefaultColors)
            TextViewCompat.setCompoundDrawableTintList(moreReviewsView, null)
        }

        // 加载书籍封面
        val bookCoverUrl = coverStyle?.coverUrl
            ?: BookCoverUtils.getBookCoverUrl(bookDetail.bookId, 100, bookDetail.coverId)

        // If no Glide manager is returned, the safe calls skip the load and the cover keeps its
        // current drawable.
        coverView.getGlideManagerForView()?.load(bookCoverUrl)
            ?.placeholder(PlaceholderDrawable.smallPlaceholder)
            ?.error(PlaceholderDrawable.smallPlaceholder)
            ?.into(coverView)

        // 书籍基本信息
        statusView.setText(
            if (bookDetail.completedStatus == 0)
                R.string.ongoing else R.string.completed
        )
        nameView.setText(bookDetail.name)

        val score = bookDetail.score
        // The cast needs the rating bar to sit directly in a ConstraintLayout.
        val lp = ratingBar.layoutParams as ConstraintLayout.LayoutParams
        // A score of zero or below shows no number and sets the bar's start margin to 0. A
        // positive score, such as 4.0, shows "4.0" with an 8dp gap. The bar always gets the raw
        // score.
        if (score <= 0f) {
            scoreView.setText("")
            lp.marginStart = 0
        } else {
            scoreView.text = scoreFormat.format(score)
            lp.marginStart = dpToPx(8)
        }
        ratingBar.rating = score

        // 类别信息
        if (bookDetail.categoryName.isEmpty()) {
            categoryView.visibility = GONE
        } else {
            categoryView.text = bookDetail.categoryName
            categoryView.visibility = VISIBLE
        }

        // 故事简介
        synopsisView.text = bookDetail.description
        // Posting runs the runnable on a later pass of the UI loop, after this bind returns and
        // the new synopsis text has been set.
        synopsisView.post(ActionRunnable(this))
        // The listener is rebuilt on each bind so that it holds the current book, not the one from
        // the previous bind.
        synopsisView.setOnClickListener(ActionClickListener(this, bookDetail))

        swipeGuideView.visibility = if (swipeGuideVisible) {
            VISIBLE
        } else {
            INVISIBLE
        }

        // 作者信息
        val authorLp = authorView.layoutParams as ViewGroup.MarginLayoutParams
        // The avatar shows only when `userCoverId` and `userId` are both non-empty and neither is
        // "0". For example, a `userId` of "0" hides the avatar and shows "by Name" in italics with
        // a 16dp margin instead of 4dp.
        if (TextUtils.isEmpty(bookDetail.userCoverId) ||
            TextUtils.isEmpty(bookDetail.userId) ||
            TextUtils.equals(bookDetail.userCoverId, "0") ||
            TextUtils.equals(bookDetail.userId, "0")
        ) {
            avatarView.visibility = GONE
            authorView.text = String.format("by %s", bookDetail.authorName)
            authorView.setTypeface(Typeface.create("sans-serif-medium", Typeface.ITALIC))
            authorLp.leftMargin = dpToPx(16)
        } else {
            avatarView.visibility = VISIBLE
            authorView.text = bookDetail.authorName
            authorView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
            authorLp.leftMargin = dpToPx(4)
            val avatarUrl = BookCoverUtils.getOnlineAvatarUserHead(
                bookDetail.userId,
                30,
                bookDetail.userCoverId
            )
            avatarView.getGlideManagerForView()?.load(avatarUrl)
                ?.circleCrop()
                ?.placeholder(R.drawable.ic_default_avatar_small)
                ?.error(R.drawable.ic_default_avatar_small)
                ?.into(avatarView)
        }
        // Setting the params again makes the margin change from either branch take effect in
        // layout.
        authorView.setLayoutParams(authorLp)

        // 评论列表
        val reviews = page.reviews
        // For null or empty reviews, the whole review group is hidden and the click listener is
        // cleared, so a listener left from an earlier book cannot fire.
        if (reviews.isNullOrEmpty()) {
            reviewsGroup.visibility = GONE
            moreReviewsView.setOnClickListener(null)
        } else {
            // A new adapter is built on each bind. The author's `userId` lets rows mark the
            // author's own reviews, and row clicks go through the lambda to `onReviewItemClick`.
            val reviewAdapter = ReviewAdapter(
                context, pageConfig, reviews, bookDetail.userId
            ) { position, review ->
                eventListener.onReviewItemClick(position, review)
            }
            reviewsRecyclerView.adapter = reviewAdapter
            moreReviewsView.setOnClickListener(DispatchClickListener2(this))
            reviewsGroup.visibility = VISIBLE
        }
    }

    /**
     * These callbacks let the page report user actions to its host; review clicks arrive with the
     * adapter position and the review.
     */
    interface DetailPageEventListener {
        fun onSynopsisExpandChanged(expanded: Boolean)
        fun onReviewItemClick(position: Int, review: BookReviewModel?)
        fun onBookItemClick(view: View?, position: Int, bookDetail: BookDetailModel?)
        fun onSwipeGuideDismissed()
    }

    /**
     * The adapter shows the given review list as it is. The item count is the list size, and rows
     * match the page's night or day colors through `pageConfig`.
     */
    class ReviewAdapter(
        val context: Context,
        val pageConfig: PageConfig,
        val reviews: List<BookReviewModel>,
        val authorId: String,
        @JvmField val onReviewClickListener: ((position: Int, bookReview: BookReviewModel) -> Unit)?
    ) : RecyclerView.Adapter<ReviewViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): ReviewViewHolder {
            return ReviewViewHolder(context, parent)
        }

        /**
         * Each bind sets every color, the avatar, the badge, the rating, the time and the text, so
         * a recycled row never shows another review's state.
         */
        override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
            val bookReview = reviews.get(position)
            // Null in day mode clears the tint, so the divider goes back to its own background
            // color.
            var dividerColor: ColorStateList?

            // 夜间模式配色
            if (pageConfig.isNightMode) {
                holder.userNameView.setTextColor(
                    ContextCompat.getColor(
                        holder.context,
                        R.color.color_998c8c8f
                    )
                )
                holder.timeView.setTextColor(
                    ContextCompat.getColor(
                        holder.context, R.color.color_668c8c8f
                    )
                )
                holder.contentView.setTextColor(
                    ContextCompat.getColor(
                        holder.context, R.color.color_8c8c8f
                    )
                )
                dividerColor = ContextCompat.getColorStateList(
                    holder.context, R.color.color_505052
                )
            } else {
                holder.userNameView.setTextColor(
                    ContextCompat.getColor(
                        holder.context, R.color.color_99121217
                    )
                )
                holder.timeView.setTextColor(
                    ContextCompat.getColor(
                        holder.context, R.color.color_BABABD
                    )
                )
                holder.contentView.setTextColor(
                    ContextCompat.getColor(
                        holder.context, R.color.color_e5121217
                    )
                )
                dividerColor = null
            }
            holder.dividerView.setBackgroundTintList(dividerColor)

            // 计算头像URL
            val avatarUrl: String?
            if (bookReview.source == 0) {
                avatarUrl = BookCoverUtils.getOnlineAvatarUserHead(
                    bookReview.userId,
                    30,
                    bookReview.avatarId
                )
            } else {
                avatarUrl = BookCoverUtils.getUserHeadUrl(
                    bookReview.userId,
                    30,
                    bookReview.avatarId
                )
            }

            // 加载头像
            holder.itemView.getGlideManagerForView()?.load(avatarUrl)
                ?.placeholder(R.drawable.ic_default_avatar_small)
                ?.error(R.drawable.ic_default_avatar_small)
                ?.circleCrop()
                ?.into(holder.avatarView)

            // 用户信息
            holder.userNameView.setText(bookReview.userName)
            // The author badge shows only when the reviewer's `userId` equals the book author's
            // `userId` passed in as `authorId`.
            holder.authorMarkView.setVisibility(
                if (bookReview.userId == authorId) VISIBLE else GONE
            )
            // The score is kept as a string. "4.5" gives 4.5 stars, while null or text that does
            // not parse gives 0.
            holder.ratingBar.setRating(bookReview.score?.toFloatOrNull() ?: 0f)
            // The time value is passed to `Date` as epoch milliseconds and formatted by the
            // holder's own formatter.
            holder.timeView.text = holder.dateFormat.format(Date(bookReview.time))

            // 内容处理
            var content = bookReview.content.trim().toString()
            if (content.length > 200) {
                content = content.substring(0, 200)
            }
            holder.contentView.setText(content)

            // 事件处理
            holder.itemView.setOnClickListener(
                DispatchClickListener(
                    this,
                    holder,
                    bookReview
                )
            )
        }

        override fun getItemCount(): Int {
            return reviews.size
        }
    }

    /**
     * The row layout is inflated without attaching it to the parent, and its child views are
     * resolved once per holder.
     */
    class ReviewViewHolder(
        val context: Context,
        sponsorGroup: ViewGroup?
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(
            R.layout.item_review_simple,
            sponsorGroup, false
        )
    ) {
        /**
         * Each holder has its own formatter, which uses the device locale: abbreviated month,
         * two-digit day and four-digit year.
         */
        val dateFormat: SimpleDateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        val userNameView: TextView = itemView.findViewById(R.id.tv_user_name)
        val authorMarkView: View = itemView.findViewById(R.id.tv_author_mark)
        val ratingBar: RatingBar = itemView.findViewById(R.id.ratingBar)
        val timeView: TextView = itemView.findViewById(R.id.tv_review_time)
        val contentView: TextView = itemView.findViewById(R.id.tv_comment_content)
        val dividerView: View = itemView.findViewById(R.id.bottom_divider)
    }

    companion object {
        const val defaultType: Int = 0
    }
}

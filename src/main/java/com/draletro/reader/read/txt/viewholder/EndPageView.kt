/*
 * Builds the end-of-book page entirely in code: an "end" title between two mirrored line images, a
 * message, a rating card with an interactive star bar, a card for the author's other books with a
 * horizontal RecyclerView, a back button and a full-size loading view. onMeasure measures every
 * child, then re-measures the author-books card so its height fits its title and list. onLayout
 * places children top to bottom, each top computed from the one above, while the back button is
 * pinned to the bottom edge and the loading view covers the whole area. toRoundedProgress rebuilds
 * the rating bar's drawable so its star layers are drawn with rounded, bitmap-shaded shapes.
 */
package com.draletro.reader.read.txt.viewholder

import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draletro.reader.basic.customview.ContextProvider.DimensionConverter.dpToPxCeil
import com.draletro.reader.basic.customview.CustomViewGroup
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.books.R

class EndPageView(
    context: Context,
    attrs: AttributeSet?
) : CustomViewGroup(context, attrs) {

    /**
     * Horizontal gap between each side line and the title in onLayout.
     */
    private val spacing = dpToPxCeil(16)
    val endViewLeftLine: AppCompatImageView
    val theEndView: AppCompatTextView
    val endViewRightLine: AppCompatImageView
    val endMessageView: AppCompatTextView
    /**
     * Vertical gap between the end message and the rating card.
     */
    private val endMessageGap = dpToPxCeil(24)
    /**
     * Card with a fixed 124dp height; the rating title and bar are centred vertically inside it as
     * one block.
     */
    val ratingBgView: View
    val ratingTitleView: AppCompatTextView
    val ratingBar: AppCompatRatingBar

    // 作者其他书籍
    val authorBooksBgView: View
    val authorBooksTitleView: AppCompatTextView
    val authorBooksRV: RecyclerView

    // 返回书架按钮
    val backView: AppCompatTextView

    // loading
    val loadingView: LoadingStateView

    /**
     * Children are added in this order, so the loading view, added last, comes after all the
     * others in child order.
     */
    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_f5f5f5))

        endViewLeftLine = AppCompatImageView(context).also {
            it.setImageResource(R.drawable.ic_end_line)
            it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            addView(it, LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        theEndView = AppCompatTextView(context).also {
            it.setLines(1)
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            it.setTextColor(ContextCompat.getColor(context, R.color.color_99121217))
            it.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            it.setText(R.string.the_end)
            addView(it, LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        endViewRightLine = AppCompatImageView(context).also {
            it.setImageResource(R.drawable.ic_end_line)
            it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // The same line drawable, turned 180 degrees, serves as the right-hand line.
            it.rotation = 180f
            addView(it, LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        endMessageView = AppCompatTextView(context).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            it.gravity = Gravity.CENTER
            it.setTextColor(ContextCompat.getColor(context, R.color.color_3d121217))
            it.setText(R.string.the_end_message)
            addView(it, LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        ratingBgView = View(context).also {
            it.setBackgroundResource(R.drawable.color_ffffff_radius_8)
            // -1 is MATCH_PARENT width, reduced by the 16dp start and end margins.
            val layoutParams = ViewGroup.MarginLayoutParams(-1, dpToPxCeil(124))
            layoutParams.marginStart = dpToPxCeil(16)
            layoutParams.marginEnd = layoutParams.marginStart
            addView(it, layoutParams)
        }

        ratingTitleView = AppCompatTextView(context).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            it.setTextColor(ContextCompat.getColor(context, R.color.color_99121217))
            it.setText(R.string.tap_star_to_rate_this_book)
            addView(it, LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        ratingBar = AppCompatRatingBar(context).also {
            it.numStars = 5
            it.stepSize = 1.0f
            // The bar takes user input in whole-star steps from 0 to 5.
            it.setIsIndicator(false)
            // The top-level drawable is passed with false; toRoundedProgress sets the flag itself
            // for the progress layers it finds.
            it.progressDrawable =
                toRoundedProgress(context.getDrawable(R.drawable.drawable_ratingbar_44), false)
            it.progressBackgroundTintList = ContextCompat.getColorStateList(context, R.color.color_ededed)
            it.secondaryProgressTintList = ContextCompat.getColorStateList(context, R.color.transparent)
            it.rating = 0.0f
            addView(it, LayoutParams(dpToPxCeil(220), dpToPxCeil(44)))
        }

        authorBooksBgView = View(context).also {
            it.setBackgroundResource(R.drawable.color_ffffff_radius_8)
            // The wrap-content height here is replaced in onMeasure by an exact height computed
            // from the title and list.
            val layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
            layoutParams.marginStart = dpToPxCeil(16)
            layoutParams.marginEnd = layoutParams.marginStart
            addView(it, layoutParams)
        }

        authorBooksTitleView = AppCompatTextView(context).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            it.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            it.setTextColor(ContextCompat.getColor(context, R.color.color_e5121217))
            it.setText(R.string.author_books_title_format)
            val layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
            layoutParams.marginStart = dpToPxCeil(25)
            layoutParams.marginEnd = layoutParams.marginStart
            addView(it, layoutParams)
        }

        authorBooksRV = RecyclerView(context).also {
            // In the layout preview, the list gets a fixed 143dp height and a grey background to
            // show its area; at runtime it wraps its content.
            val itemHeightSpec = if (it.isInEditMode) {
                dpToPxCeil(143)
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.background = if (it.isInEditMode) ColorDrawable(Color.LTGRAY) else null
            val layoutParams = ViewGroup.MarginLayoutParams(-1, itemHeightSpec)
            layoutParams.marginStart = dpToPxCeil(25)
            layoutParams.marginEnd = layoutParams.marginStart
            addView(it, layoutParams)
        }

        backView = AppCompatTextView(context).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            it.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            it.gravity = Gravity.CENTER
            it.setTextColor(ContextCompat.getColor(context, R.color.color_e5ffffff))
            it.setText(R.string.book_read_back)
            it.isAllCaps = true
            it.setLines(1)
            it.setBackgroundResource(R.drawable.bg_ffffff_radius_20)
            it.backgroundTintList = ContextCompat.getColorStateList(context, R.color.color_141414)
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPxCeil(40)
            )
            layoutParams.marginStart = dpToPxCeil(64)
            layoutParams.marginEnd = layoutParams.marginStart
            addView(it, layoutParams)
        }

        loadingView = LoadingStateView(context).also {
            addView(it, LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // theEndView
        val theEndViewLeft = (measuredWidth - theEndView.measuredWidth) / 2
        val theEndViewTop = dpToPxCeil(94)
        layoutChild(theEndView, theEndViewLeft, theEndViewTop)
        // 左右分割线
        val lineTop =
            theEndViewTop + (theEndView.measuredHeight / 2) - (endViewRightLine.measuredHeight / 2)
        val leftLineLeft = (measuredWidth - endViewLeftLine.measuredWidth - theEndView.measuredWidth - endViewRightLine.measuredWidth - 2 * spacing) / 2
        layoutChild(endViewLeftLine, leftLineLeft, lineTop)
        val rightLineLeft = measuredWidth - leftLineLeft - endViewRightLine.measuredWidth
        layoutChild(endViewRightLine, rightLineLeft, lineTop)
        // endMessage
        val endMessageLeft = (measuredWidth - endMessageView.measuredWidth) / 2
        // Reads theEndView.bottom, which is set when the title is laid out, so this relies on the
        // layoutChild call for theEndView running first.
        val endMessageTop = theEndView.bottom + dpToPxCeil(8)
        layoutChild(endMessageView, endMessageLeft, endMessageTop)
        // rating 背景色
        val ratingBgViewLeft = paddingLeft + dpToPxCeil(16)
        val ratingBgViewTop = endMessageTop + endMessageView.measuredHeight + endMessageGap
        layoutChild(ratingBgView, ratingBgViewLeft, ratingBgViewTop)
        // rating title
        val ratingViewsHeight = ratingTitleView.measuredHeight + ratingBar.measuredHeight + dpToPxCeil(5)
        val ratingTitleLeft = (measuredWidth - ratingTitleView.measuredWidth) / 2
        // Centres the block in the card: with a 372px card and a 207px block, the title starts
        // (372-207)/2 = 82px below the card top.
        val ratingTitleTop = ratingBgViewTop + (ratingBgView.measuredHeight - ratingViewsHeight) / 2
        layoutChild(ratingTitleView, ratingTitleLeft, ratingTitleTop)
        // rating bar
        val ratingBarLeft = (measuredWidth - ratingBar.measuredWidth) / 2
        val ratingBarTop = ratingTitleTop + ratingTitleView.measuredHeight + dpToPxCeil(5)
        layoutChild(ratingBar, ratingBarLeft, ratingBarTop)
        // 作者其他书籍 背景色
        val authorBooksBgViewTop = ratingBarTop + ratingBar.measuredHeight + (ratingBgView.measuredHeight - ratingViewsHeight) / 2 + dpToPxCeil(24)
        // Uses the card's own start margin, whereas the rating card's left uses paddingLeft plus a
        // literal 16dp.
        val authorBooksBgViewLeft = paddingStart + (authorBooksBgView.layoutParams as MarginLayoutParams).marginStart
        layoutChild(authorBooksBgView, authorBooksBgViewLeft, authorBooksBgViewTop)
        // 作者其他书籍 标题
        val authorBooksTitleViewLeft =  (measuredWidth - authorBooksTitleView.measuredWidth) / 2
        // 12dp above the title and 12dp between title and list are two of the 36dp added to the
        // card height in onMeasure, which leaves 12dp below the list.
        val authorBooksTitleViewTop = authorBooksBgViewTop + dpToPxCeil(12)
        layoutChild(authorBooksTitleView, authorBooksTitleViewLeft, authorBooksTitleViewTop)
        // 作者其他书籍
        val authorBooksRVLeft = (measuredWidth - authorBooksRV.measuredWidth) / 2
        val authorBooksRVTop = authorBooksTitleViewTop + authorBooksTitleView.measuredHeight + dpToPxCeil(12)
        layoutChild(authorBooksRV, authorBooksRVLeft, authorBooksRVTop)
        // 返回书架按钮
        val backViewLeft = (measuredWidth - backView.measuredWidth) / 2
        // Pinned 28dp above the bottom edge, independent of where the content above ends.
        val backViewTop = measuredHeight - dpToPxCeil(28) - backView.measuredHeight
        layoutChild(backView, backViewLeft, backViewTop)
        // loading
        layoutChild(loadingView, paddingStart, paddingTop)
    }

    /**
     * super.onMeasure runs first so this view's own measured size exists before the children are
     * measured against it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(endViewLeftLine, this)
        measureChild(theEndView, this)
        measureChild(endViewRightLine, this)
        measureChild(endMessageView, this)
        measureChild(ratingBgView, this)
        measureChild(ratingTitleView, this)
        measureChild(ratingBar, this)
        measureChild(authorBooksBgView, this)
        measureChild(authorBooksTitleView, this)
        measureChild(authorBooksRV, this)
        // 作者其他书籍 背景面板高度
        val authorBooksBgViewHeight =
                    authorBooksTitleView.measuredHeight + dpToPxCeil(36) + authorBooksRV.measuredHeight // 有间隔 12 + 24
        // Second measure of the card: it keeps the width from its first measure and forces the
        // computed height exactly.
        authorBooksBgView.measure(
            toExactlyMeasureSpec(authorBooksBgView.measuredWidth),
            toExactlyMeasureSpec(authorBooksBgViewHeight)
        )
        measureChild(backView, this)
        measureChild(loadingView, this)
    }

    /**
     * Eight equal values give x and y radii of 5px for all four corners.
     */
    private fun getDrawableShape(): Shape {
        val radius = 5f
        val radius8Float = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        return RoundRectShape(radius8Float, null, null)
    }

    /**
     * Works recursively. A LayerDrawable is rebuilt layer by layer, and layers whose id is
     * progress or secondaryProgress are converted with the flag set. The ids are copied onto the
     * new LayerDrawable because the rating bar finds its layers by those ids. A BitmapDrawable
     * becomes a rounded ShapeDrawable painted with the bitmap and its colour filter, and it is
     * wrapped for clipping when flagged. Any other drawable, or null, is returned unchanged.
     */
    fun toRoundedProgress(drawable: Drawable?, isSecondaryProgress: Boolean): Drawable? {
        if (drawable is LayerDrawable) {
            val outDrawable = drawable
            val n = outDrawable.numberOfLayers
            val outLayers = arrayOfNulls<Drawable>(n)
            for (i in 0 until n) {
                val id = outDrawable.getId(i)
                outLayers[i] = toRoundedProgress(
                    outDrawable.getDrawable(i),
                    id == android.R.id.progress || id == android.R.id.secondaryProgress
                )
            }
            val newLayerDrawable = LayerDrawable(outLayers)
            for (i in 0 until n) {
                newLayerDrawable.setId(i, outDrawable.getId(i))
            }
            return newLayerDrawable
        }
        if (drawable is BitmapDrawable) {
            val bmpDrawable = drawable
            val bmp = bmpDrawable.bitmap
            val shapeDrawable = ShapeDrawable(getDrawableShape())
            // REPEAT tiles the star bitmap across the width, one tile per star; CLAMP stretches
            // the edge pixels vertically.
            val bmpShader = BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
            shapeDrawable.paint.shader = bmpShader
            shapeDrawable.paint.colorFilter = bmpDrawable.paint.colorFilter
            return if (isSecondaryProgress) {
                // The clip's level reveals the shape from the start edge, so a rating shows as
                // that fraction of the filled stars.
                ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL)
            } else shapeDrawable
        }
        return drawable
    }
}

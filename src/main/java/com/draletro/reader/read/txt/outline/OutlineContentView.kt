/*
 * Lays out the reader's outline panel by hand. The top header holds the book cover, a thin crease
 * strip over the cover's left side, a two-line book name and a tap indicator. Below it is a
 * container for child fragments, and along the bottom is a row of two tab buttons. Every child is
 * created and added in a property initializer, so the pixel sizes it reads must be declared above
 * it, because Kotlin runs initializers from top to bottom. onMeasure fixes each child's size, and
 * onLayout places each child at offsets computed from the status bar height and the panel edges.
 */
package com.draletro.reader.read.txt.outline

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentContainerView
import androidx.core.content.ContextCompat
import com.draletro.reader.basic.customview.ContextProvider
import com.draletro.reader.basic.customview.CustomViewGroup
import com.draletro.reader.books.R

class OutlineContentView(context: Context, attrs: AttributeSet?) : CustomViewGroup(context, attrs) {

    /**
     * Sizes are converted from dp once and rounded up to whole pixels. They must stay above the
     * views that use them, or those views would read zero during construction.
     */
    private val margin = ContextProvider.dpToPxCeil(this, 16)

    private val coverWidth = ContextProvider.dpToPxCeil(this, 44)
    private val coverHeight = ContextProvider.dpToPxCeil(this, 66)

    private val tabHeight = ContextProvider.dpToPxCeil(this, 48)

    val fragmentContainer: FragmentContainerView = FragmentContainerView(context).also {
        if (it.isInEditMode) {
            it.setBackgroundColor(Color.LTGRAY)
        }

        it.id = R.id.lr_fragment_container
        val params =
            MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                // The container starts below the header, which is the status bar plus the cover
                // height plus an 8dp gap. That is the same height given to detailLayer. The
                // container stops one tab row above the bottom.
                topMargin = statusBarHeight + coverHeight + ContextProvider.dpToPxCeil(
                    this@OutlineContentView, 8
                )
                bottomMargin = tabHeight
            }
        addView(it, params)
    }

    /**
     * A plain view spanning the whole header. Because it is added before the cover and the text,
     * it is drawn beneath them.
     */
    val detailLayer = View(context).also {
        addView(it,
            LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight + coverHeight + ContextProvider.dpToPxCeil(this, 8))
        )
    }

    val bookCoverView: ImageView = ImageView(context).also {
        it.scaleType = ImageView.ScaleType.CENTER_CROP
        it.setBackgroundResource(R.drawable.book_cover_frame)

        val padding = ContextProvider.dpToPxCeil(this, 0.5)
        it.setPadding(padding, padding, padding, padding)
        clipToPadding = true

        if (it.isInEditMode) {
            it.setImageResource(R.drawable.custom_ranking_banner_bg)
        }

        addView(it, LayoutParams(LayoutParams(coverWidth, coverHeight)))
    }

    private val creaseOffset = ContextProvider.dpToPxCeil(this, 3)
    private val creaseView = View(context).also {
        it.setBackgroundResource(R.drawable.ic_book_crease)
        addView(it, LayoutParams(ContextProvider.dpToPxCeil(this, 2), coverHeight))
    }

    private val textGap = ContextProvider.dpToPxCeil(this, 10)
    val bookNameView = AppCompatTextView(context, null).also {
        it.setTextColor(ContextCompat.getColor(context, R.color.color_e5121217))
        it.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)

        if (it.isInEditMode) {
            it.text = "The book name The Book Name The Book Name"
        }

        it.setLineSpacing(0F, 1.22F)
        it.maxLines = 2
        it.ellipsize = TextUtils.TruncateAt.END

        // The start margin matches the x used in onLayout: right of the cover plus textGap. The
        // end margin keeps the text clear of the right side, where the indicator sits.
        MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = margin + coverWidth + textGap
            marginEnd = ContextProvider.dpToPxCeil(this@OutlineContentView, 46)
            addView(it, this)
        }
    }

    val indicatorView = AppCompatImageView(context, null).also {
        it.scaleType = ImageView.ScaleType.CENTER_INSIDE
        it.setImageResource(R.drawable.ic_click_indicator)
        addView(
            it,
            LayoutParams(
                ContextProvider.dpToPxCeil(this, 24), ContextProvider.dpToPxCeil(this, 24)
            )
        )
    }

    val chaptersButton = AppCompatTextView(context, null).also {
        it.setTextColor(ContextCompat.getColorStateList(context, R.color.ranking_tab_text_color))
        it.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        it.setText(R.string.chapters)
        it.gravity = Gravity.CENTER

        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, tabHeight))
    }
    val bookmarksButton = AppCompatTextView(context, null).also {
        it.setTextColor(ContextCompat.getColorStateList(context, R.color.ranking_tab_text_color))
        it.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        it.setText(R.string.bookmarks)
        it.gravity = Gravity.CENTER

        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, tabHeight))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutChild(
            fragmentContainer, paddingStart,
            paddingTop + (fragmentContainer.layoutParams as MarginLayoutParams).topMargin
        )
        layoutChild(detailLayer, paddingStart, paddingTop)

        layoutChild(bookCoverView, margin, statusBarHeight)
        layoutChild(creaseView, margin + creaseOffset, statusBarHeight)

        // The name and the indicator are centred vertically on the cover: their top is
        // statusBarHeight plus half the spare height. With a 198px cover and a 60px name, the name
        // starts 69px below the status bar. A name taller than the cover gives a negative offset,
        // so it would rise above the cover's top.
        layoutChild(
            bookNameView,
            margin + coverWidth + textGap,
            statusBarHeight + (coverHeight - bookNameView.measuredHeight) / 2
        )

        // Right-aligned with an 8dp gap from the panel's right edge, measured from the full width
        // without subtracting paddingEnd.
        layoutChild(
            indicatorView,
            measuredWidth - ContextProvider.dpToPxCeil(this, 8) - indicatorView.measuredWidth,
            statusBarHeight + (coverHeight - indicatorView.measuredHeight) / 2
        )

        // Both tabs share the bottom row: chapters starts at paddingStart, and bookmarks ends at
        // paddingEnd.
        layoutChild(chaptersButton, paddingStart, measuredHeight - paddingBottom - tabHeight)
        layoutChild(
            bookmarksButton,
            measuredWidth - paddingEnd - bookmarksButton.measuredWidth,
            measuredHeight - paddingBottom - tabHeight
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure runs first so that measuredWidth is set before the tab widths are
        // derived from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        measureChild(fragmentContainer, this)
        measureChild(detailLayer, this)

        measureChild(bookCoverView, this)
        measureChild(creaseView, this)

        measureChild(bookNameView, this)

        measureChild(indicatorView, this)

        // Each tab gets exactly half the width, rounded down by integer division. At 1080px each
        // tab is 540px. At 1081px each tab is also 540px, and one pixel between them stays
        // uncovered.
        val measureWidth = measuredWidth / 2
        chaptersButton.measure(
            toExactlyMeasureSpec(measureWidth),
            toExactlyMeasureSpec(tabHeight)
        )
        bookmarksButton.measure(
            toExactlyMeasureSpec(measureWidth),
            toExactlyMeasureSpec(tabHeight)
        )
    }
}

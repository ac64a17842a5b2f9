/*
 * Builds a fixed-height bookmark row entirely in code, with no XML. The row holds a two-line
 * excerpt at the top, a page label at bottom left, a time label at bottom right, a bookmark icon
 * at top left and a remove icon at top right. All children are created and added in init, with
 * sizes converted from dp by dpToPxCeil. onMeasure then forces the row height and measures each
 * child, and onLayout places each child by hand from the row's measured size and the child's
 * margins. The edit-mode texts appear only in the layout preview.
 */
package com.draletro.reader.read.txt.bookmarks

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.draletro.reader.basic.customview.ContextProvider
import com.draletro.reader.basic.customview.CustomViewGroup
import com.draletro.reader.books.R
import androidx.core.content.ContextCompat

class BookmarkItemView(context: Context, attrs: AttributeSet?) : CustomViewGroup(context, attrs) {

    val contentTextView: AppCompatTextView
    val pageNumberView: AppCompatTextView
    val addTimeView: AppCompatTextView
    val bookmarkIconView: AppCompatImageView
    val closeView: AppCompatImageView
    /**
     * Replaces any height from the measure spec, so every row is 102dp tall.
     */
    val itemHeight: Int
    /**
     * Shared by the excerpt and the page label, so their left edges line up; endMargin does the
     * same for the excerpt and the time label on the right.
     */
    val startMargin: Int
    val endMargin: Int

    init {
        itemHeight = ContextProvider.DimensionConverter.dpToPxCeil(this, 102)
        startMargin = ContextProvider.DimensionConverter.dpToPxCeil(this, 32)
        endMargin = ContextProvider.DimensionConverter.dpToPxCeil(this, 15)
        val appCompatTextView = AppCompatTextView(context, null as AttributeSet?)
        // Unit 1 is TypedValue.COMPLEX_UNIT_SP, so the text scales with the user's font size.
        appCompatTextView.setTextSize(1, 14.0f)
        appCompatTextView.setTextColor(ContextCompat.getColor(context, R.color.color_000000))
        // Long excerpts are cut to two lines and end with an ellipsis.
        appCompatTextView.setMaxLines(2)
        appCompatTextView.setEllipsize(TextUtils.TruncateAt.END)
        // isInEditMode is true only in the layout editor, so real rows never show this sample
        // text.
        if (appCompatTextView.isInEditMode()) {
            appCompatTextView.setText("That evening it was dark early, which was anormal for the time  of year. It was.");
        }
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the excerpt spans the row width minus 32dp
        // on the left and 15dp on the right.
        val layoutParams = MarginLayoutParams(-1, -2)
        layoutParams.marginStart = startMargin
        layoutParams.marginEnd = endMargin
        layoutParams.topMargin = ContextProvider.DimensionConverter.dpToPxCeil(this, 26)
        addView(appCompatTextView, layoutParams)
        contentTextView = appCompatTextView
        val appCompatTextView2 = AppCompatTextView(context, null as AttributeSet?)
        appCompatTextView2.setTextSize(1, 10.0f)
        appCompatTextView2.setLines(1)
        if (appCompatTextView2.isInEditMode()) {
            appCompatTextView2.setText("Page 100");
        }
        appCompatTextView2.setTextColor(ContextCompat.getColor(context, R.color.color_99121217))
        addView(
            appCompatTextView2,
            MarginLayoutParams(-2, -2).also {
                it.marginStart = startMargin
                it.bottomMargin = ContextProvider.DimensionConverter.dpToPxCeil(this, 2)
            })
        pageNumberView = appCompatTextView2
        val appCompatTextView3 = AppCompatTextView(context, null as AttributeSet?)
        appCompatTextView3.setTextSize(1, 10.0f)
        appCompatTextView3.setLines(1)
        if (appCompatTextView3.isInEditMode()) {
            appCompatTextView3.setText("18:00:00 April 23, 2020");
        }
        appCompatTextView3.setTextColor(ContextCompat.getColor(context, R.color.color_99121217))
        addView(
            appCompatTextView3,
            MarginLayoutParams(-2, -2).also {
                it.marginEnd = endMargin
                it.bottomMargin = ContextProvider.DimensionConverter.dpToPxCeil(this, 2)
            })
        addTimeView = appCompatTextView3
        val appCompatImageView = AppCompatImageView(context, null as AttributeSet?)
        appCompatImageView.setImageResource(R.drawable.ic_read_bookmark_fill)
        appCompatImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        // A fixed 18dp square; CENTER_INSIDE shrinks a larger drawable to fit and never enlarges
        // it.
        val convert =
            ContextProvider.DimensionConverter.dpToPxCeil(this, 18)
        addView(
            appCompatImageView,
            MarginLayoutParams(convert, convert).also {
                it.marginStart = ContextProvider.DimensionConverter.dpToPxCeil(this, 8)
                it.topMargin = ContextProvider.DimensionConverter.dpToPxCeil(this, 16)
            })
        bookmarkIconView = appCompatImageView
        val appCompatImageView2 = AppCompatImageView(context, null as AttributeSet?)
        appCompatImageView2.setImageResource(R.drawable.ic_bookmark_remove)
        // The tint recolors the remove icon gray whatever colors the drawable has.
        appCompatImageView2.setImageTintList(ContextCompat.getColorStateList(context, R.color.color_b5b5b5))
        appCompatImageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        val convert2 =
            ContextProvider.DimensionConverter.dpToPxCeil(this, 24)
        addView(
            appCompatImageView2,
            MarginLayoutParams(convert2, convert2).also {
                it.marginEnd = ContextProvider.DimensionConverter.dpToPxCeil(this, 8)
                it.topMargin = ContextProvider.DimensionConverter.dpToPxCeil(this, 4)
            })
        closeView = appCompatImageView2
    }

    /**
     * Positions are computed by hand rather than taken from gravity. For example, in a 102dp row
     * with a 2dp bottom margin, a page label measuring 14dp tall gets a top of 86dp.
     */
    public override fun onLayout(z: Boolean, i: Int, i2: Int, i3: Int, i4: Int) {
        var layoutParams: ViewGroup.LayoutParams = contentTextView.layoutParams
        layoutChild(
            contentTextView,
            startMargin,
            (layoutParams as MarginLayoutParams).topMargin
        )
        layoutChild(
            pageNumberView, startMargin, measuredHeight - getChildBottomMargin(pageNumberView)
                    - pageNumberView.measuredHeight
        )
        pageNumberView.getPaddingTop()
        // Right-aligned: x is the row width minus 15dp minus the label's measured width.
        layoutChild(
            addTimeView,
            measuredWidth - endMargin - addTimeView.measuredWidth,
            measuredHeight - getChildBottomMargin(addTimeView) - addTimeView.measuredHeight
        )
        layoutParams = bookmarkIconView.layoutParams
        // The icon uses its 8dp marginStart as x instead of startMargin, so it sits left of the
        // excerpt column.
        layoutChild(
            bookmarkIconView,
            if ((layoutParams is MarginLayoutParams)) (layoutParams as MarginLayoutParams?)!!.marginStart else 0,
            getChildTopMargin(
                bookmarkIconView
            )
        )
        layoutParams = closeView.layoutParams
        // For example, in a 360dp-wide row, the 24dp remove icon with an 8dp end margin gets x =
        // 328dp.
        layoutChild(
            closeView,
            measuredWidth - (if ((layoutParams is MarginLayoutParams)) (layoutParams as MarginLayoutParams?)!!.marginEnd else 0) - closeView.measuredWidth,
            getChildTopMargin(
                closeView
            )
        )
    }

    /**
     * super runs first so the width comes from the spec. The height is then fixed to itemHeight
     * before the children are measured against this view.
     */
    public override fun onMeasure(i: Int, i2: Int) {
        super.onMeasure(i, i2)
        setMeasuredDimension(measuredWidth, itemHeight)
        measureChild(contentTextView, this)
        measureChild(pageNumberView, this)
        measureChild(addTimeView, this)
        measureChild(bookmarkIconView, this)
        measureChild(closeView, this)
    }
}

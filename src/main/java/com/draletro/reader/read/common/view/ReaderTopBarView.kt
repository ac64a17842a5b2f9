/*
 * Builds the reader's top bar, which sits below the status bar: a back icon at the start, share
 * and add-to-shelf buttons at the end, and a title filling the space between them. init creates
 * the children. onMeasure sets the height to barHeight plus the status-bar height and narrows the
 * title so it stops before the two buttons. onLayout places each child at that top offset. The
 * shelf state lives in addShelfButton.isEnabled: updateShelfState writes it, and applyTheme reads
 * it to pick a day or night icon, so switching theme keeps the right icon.
 */
package com.draletro.reader.read.common.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.draletro.reader.basic.customview.CustomViewGroup
import com.draletro.reader.books.R
import androidx.core.content.ContextCompat
import app.preferences.ThemeManager
import app.readhistory.ReadHistoryEntry

class ReaderTopBarView(context: Context, attrs: AttributeSet?) :
    CustomViewGroup(context, attrs) {
    val backView: AppCompatImageView
    val shareButton: AppCompatTextView
    val addShelfButton: AppCompatTextView
    val titleView: AppCompatTextView
    /**
     * Side of the square back icon, height of both buttons and the title, and the title's start
     * offset.
     */
    private val barHeight = dp(56)

    init {
        setBackgroundResource(R.color.color_ffffff)
        // The same status-bar height is added to the measured height in onMeasure, and it comes
        // back as paddingTop in onLayout.
        setPaddingRelative(0, statusBarHeight, 0, 0)

        val padding = dp(16)

        backView = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.ic_back_dark)
        }.also {
            addView(it, LayoutParams(barHeight, barHeight))
        }

        shareButton = AppCompatTextView(context).apply {
            setLines(1)
            setText(R.string.share)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
            gravity = Gravity.CENTER
            compoundDrawablePadding = 0
            setPaddingRelative(padding, dp(9), dp(7), dp(9))
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_whatsapp,
                0,
                0
            )
            setTextColor(ContextCompat.getColor(context, R.color.color_99121217))
        }.also {
            // The width is the start padding and end padding set above, plus dp(25) for the icon
            // and text.
            addView(it,
                LayoutParams(
                    padding + dp(7) + dp(25),
                    barHeight
                )
            )
        }
        // Mirrors the share button with the start and end paddings swapped; its width is both
        // paddings plus dp(64).
        addShelfButton = AppCompatTextView(context).apply {
            setLines(1)
            setText(R.string.add_to_shelf)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
            gravity = Gravity.CENTER
            compoundDrawablePadding = 0
            setPaddingRelative(dp(7), dp(9), padding, dp(9))
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_add_to_shelf,
                0,
                0
            )
            setTextColor(ContextCompat.getColor(context, R.color.color_99121217))
        }.also {
            addView(it,
                LayoutParams(
                    dp(7) + padding + dp(64),
                    barHeight
                )
            )
        }

        titleView = AppCompatTextView(context).apply {
            setLines(1)
            if (isInEditMode) text = "More Books"
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(ContextCompat.getColor(context, R.color.color_e5121217))
        }.also {
            // The end margin of barHeight is replaced in onMeasure by the two buttons' combined
            // width.
            addView(it, MarginLayoutParams(LayoutParams.MATCH_PARENT, barHeight).apply {
                marginStart = barHeight
                marginEnd = barHeight
            })
        }
    }

    /**
     * Enabled means the book is not on the shelf, so that flag chooses between the add icon and
     * the on-shelf icon in each theme.
     */
    fun applyTheme() {
        if (ThemeManager.isNightMode()) {
            setBackgroundResource(R.color.color_141414)
            backView.imageTintList =
                ContextCompat.getColorStateList(context, R.color.color_8c8c8f)
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f))
            shareButton.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f))
            addShelfButton.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f))
            addShelfButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, if (addShelfButton.isEnabled) R.drawable.ic_add_to_shelf_night
                else R.drawable.ic_on_shelf_night, 0, 0
            )
        } else {
            setBackgroundResource(R.color.color_ffffff)
            backView.imageTintList =
                ContextCompat.getColorStateList(context, R.color.color_e5121217)
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color_e5121217))
            shareButton.setTextColor(ContextCompat.getColor(context, R.color.color_99121217))
            addShelfButton.setTextColor(ContextCompat.getColor(context, R.color.color_99121217))
            addShelfButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, if (addShelfButton.isEnabled) R.drawable.ic_add_to_shelf
                else R.drawable.ic_on_shelf, 0, 0
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The extra statusBarHeight matches the top padding, so the content row still gets the
        // full barHeight.
        setMeasuredDimension(measuredWidth, barHeight + statusBarHeight)

        autoMeasure(backView, this)

        autoMeasure(shareButton, this)

        autoMeasure(addShelfButton, this)

        (titleView.layoutParams as MarginLayoutParams).marginEnd =
            addShelfButton.measuredWidth + shareButton.measuredWidth
        autoMeasure(titleView, this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChild(
            backView, paddingStart, paddingTop
        )

        // The add-to-shelf button sits flush with the end edge, and the share button sits directly
        // before it.
        layoutChild(
            addShelfButton,
            measuredWidth - paddingEnd - addShelfButton.measuredWidth,
            paddingTop
        )
        layoutChild(
            shareButton,
            measuredWidth - paddingEnd - addShelfButton.measuredWidth - shareButton.measuredWidth,
            paddingTop
        )

        // This x equals the title's start margin of barHeight, so the title begins right after the
        // square back icon.
        layoutChild(titleView, paddingStart + barHeight, paddingTop)
    }

    /**
     * A null entry means the book is not on the shelf, so the button offers adding it and stays
     * tappable.
     */
    fun updateShelfState(historyEntry: ReadHistoryEntry?) {
        if (historyEntry == null) {
            addShelfButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, if (ThemeManager.isNightMode()) {
                    R.drawable.ic_add_to_shelf_night
                } else {
                    R.drawable.ic_add_to_shelf
                }, 0, 0
            )
            addShelfButton.setText(R.string.add_to_shelf)
            addShelfButton.isEnabled = true
        } else {
            addShelfButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, if (ThemeManager.isNightMode()) {
                    R.drawable.ic_on_shelf_night
                } else {
                    R.drawable.ic_on_shelf
                }, 0, 0
            )
            addShelfButton.setText(R.string.on_shelf)
            // Disabling the button blocks further taps, and applyTheme reads this flag to keep the
            // on-shelf icon after a theme change.
            addShelfButton.isEnabled = false
        }
    }
}

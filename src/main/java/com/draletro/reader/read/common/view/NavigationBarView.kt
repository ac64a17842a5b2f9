/*
 * Builds the reader's bottom bar: a one-line progress label stacked above a seek bar, both added
 * in init with fixed horizontal margins. onMeasure forces the bar to a fixed height and then
 * measures both children, and onLayout places them as one block centred vertically, with the label
 * on top. Callers push new values through updateProgress and re-colour the label and background
 * with applyTheme.
 */
package com.draletro.reader.read.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import com.draletro.reader.basic.customview.CustomViewGroup
import com.draletro.reader.books.R
import androidx.core.content.ContextCompat
import app.preferences.ThemeManager

class NavigationBarView(context: Context, attrs: AttributeSet?) :
    CustomViewGroup(context, attrs) {
    val progressInfoView: AppCompatTextView
    val progressSeekBar: SeekBar
    /**
     * Fixed height that onMeasure reports, whatever height the parent's spec allows.
     */
    private val barHeight = dp(94)
    /**
     * Gap between the label and the seek bar, used both in the centring sum and in the seek bar's
     * offset in onLayout.
     */
    private val spacing = dp(8)

    init {
        setBackgroundResource(R.drawable.bg_reader_bottom_bar)

        progressInfoView = AppCompatTextView(context).apply {
            setLines(1)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            gravity = Gravity.CENTER
            if (isInEditMode) text = "0.00%  100 / 302"
            setTextColor(ContextCompat.getColor(context, R.color.color_1f2129))
        }.also {
            // These margins are read back from the layout params in onLayout to get each child's x
            // position.
            addView(it, MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                marginStart = dp(32)
                marginEnd = dp(32)
            })
        }

        progressSeekBar = SeekBar(context).apply {
            progressDrawable = context.getDrawable(R.drawable.chapter_progress)
            thumb = context.getDrawable(R.drawable.chapter_progress_thumb)
            if (isInEditMode) progress = 0
            setPadding(dp(10), 0, dp(10), 0)
        }.also {
            addView(it, MarginLayoutParams(LayoutParams.MATCH_PARENT, dp(20)).apply {
                marginStart = dp(44)
                marginEnd = dp(44)
            })
        }
    }

    /**
     * Only the background tint changes, so the bottom-bar drawable set in init keeps its shape in
     * both modes.
     */
    fun applyTheme() {
        if (ThemeManager.isNightMode()) {
            backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.color_141414)
            progressInfoView.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f))
        } else {
            backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.color_ffffff)
            progressInfoView.setTextColor(ContextCompat.getColor(context, R.color.color_1f2129))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Keeps the width from super but replaces the measured height with barHeight.
        setMeasuredDimension(measuredWidth, barHeight)

        autoMeasure(progressInfoView, this)
        autoMeasure(progressSeekBar, this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Text and seek bar are centered vertically as one block
        val y = (measuredHeight - progressInfoView.measuredHeight - spacing - progressSeekBar.measuredHeight) / 2
        var lp = progressInfoView.layoutParams as MarginLayoutParams
        layoutChild(progressInfoView, paddingStart + lp.marginStart, y)

        lp = progressSeekBar.layoutParams as MarginLayoutParams
        // The seek bar's top is the label's bottom plus spacing, so the pair stays together.
        layoutChild(
            progressSeekBar,
            paddingStart + lp.marginStart,
            y + progressInfoView.measuredHeight + spacing
        )
    }

    /**
     * The value is not checked here; SeekBar clamps it to its own range, and the label text is
     * shown as given.
     */
    fun updateProgress(progressValue: Int, progressInfo: String) {
        progressSeekBar.progress = progressValue
        progressInfoView.text = progressInfo
    }
}

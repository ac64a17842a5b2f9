/*
 * Base for view groups that measure and place children by hand. measureChild turns the parent's
 * already measured size, minus padding and the child's margins, into width and height specs for
 * each child, and layoutChild then places the child at its measured size. So the parent must set
 * its own measured dimensions before measuring children, and each child must be measured before it
 * is laid out. Action bar and status bar heights are computed once on first read, with fixed dp
 * values in the layout editor, and the dp helpers all convert through
 * ContextProvider.DimensionConverter.
 */
package com.draletro.reader.basic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.gallery.UiUtils

abstract class CustomViewGroup(context: Context, attrs: AttributeSet?) :
    ViewGroup(context, attrs),
    ContextProvider {

    /**
     * In the layout editor, a fixed 56 dp is used instead of asking UiUtils.
     */
    private val actionBarHeightDelegate: Lazy<Int> = lazy {
        if (isInEditMode) 56.dpToPxCeil() else UiUtils.getActionBarHeight(context)
    }
    private val statusBarHeightDelegate: Lazy<Int> = lazy {
        if (isInEditMode) {
            24.dpToPxCeil()
        } else {
            // Reads the platform dimen; if it is missing the identifier is 0 and the next call
            // throws.
            val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            context.resources.getDimensionPixelSize(identifier)
        }
    }

    /**
     * Both are computed on first read and cached after that.
     */
    val actionBarHeight: Int by actionBarHeightDelegate
    val statusBarHeight: Int by statusBarHeightDelegate

    fun measureChild(child: View, parent: ViewGroup) {
        val widthMeasureSpec: Int
        val heightMeasureSpec: Int
        // width
        widthMeasureSpec = if (child.visibility == GONE) {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
        } else {
            val params = child.layoutParams
            // With no layout params, the inner width is passed as UNSPECIFIED, which lets the
            // child pick any width.
            if (params == null) {
                View.MeasureSpec.makeMeasureSpec(
                    parent.measuredWidth.minus(parent.paddingStart)
                        .minus(parent.paddingEnd),
                    View.MeasureSpec.UNSPECIFIED
                )
            } else {
                // Horizontal margins use start and end, e.g. a 400 px parent with 16 px padding on
                // each side and 8 px margins gives WRAP_CONTENT an AT_MOST spec of 352.
                val m = if (params is MarginLayoutParams) {
                    params.marginStart + params.marginEnd
                } else {
                    0
                }
                when (params.width) {
                    ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(
                        parent.measuredWidth.minus(parent.paddingStart)
                            .minus(parent.paddingEnd)
                            .minus(m),
                        View.MeasureSpec.AT_MOST
                    )
                    ViewGroup.LayoutParams.MATCH_PARENT -> parent.measuredWidth.minus(parent.paddingStart)
                        .minus(parent.paddingEnd)
                        .minus(m)
                        .toExactlyMeasureSpec()
                    else -> params.width.toExactlyMeasureSpec()
                }
            }
        }
        // height
        heightMeasureSpec = if (child.visibility == GONE) {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
        } else {
            val params = child.layoutParams
            if (params == null) {
                View.MeasureSpec.makeMeasureSpec(
                    parent.measuredHeight.minus(parent.paddingTop)
                        .minus(parent.paddingBottom),
                    View.MeasureSpec.UNSPECIFIED
                )
            } else {
                // Same as for width, using top and bottom margins and padding.
                val p = if (params is MarginLayoutParams) {
                    params.topMargin + params.bottomMargin
                } else {
                    0
                }
                when (params.height) {
                    ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(
                        parent.measuredHeight.minus(parent.paddingTop)
                            .minus(parent.paddingBottom)
                            .minus(p),
                        View.MeasureSpec.AT_MOST
                    )
                    ViewGroup.LayoutParams.MATCH_PARENT -> parent.measuredHeight.minus(parent.paddingTop)
                        .minus(parent.paddingBottom)
                        .minus(p)
                        .toExactlyMeasureSpec()
                    else -> params.height.toExactlyMeasureSpec()
                }
            }
        }
        child.measure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Null or non-margin layout params give 0.
     */
    fun getChildBottomMargin(child: View): Int {
        return child.layoutParams.run {
            if (this is MarginLayoutParams) {
                bottomMargin
            } else {
                0
            }
        }
    }

    fun getChildTopMargin(child: View): Int {
        return child.layoutParams.run {
            if (this is MarginLayoutParams) {
                topMargin
            } else {
                0
            }
        }
    }

    /**
     * Margins are not added here; the caller passes left and top that already include them, e.g.
     * using getChildTopMargin.
     */
    fun layoutChild(child: View, left: Int, top: Int) {
        child.layout(
            left,
            top,
            left + child.measuredWidth,
            top + child.measuredHeight
        )
    }

    fun Int.toExactlyMeasureSpec(): Int {
        return View.MeasureSpec.makeMeasureSpec(
            this,
            View.MeasureSpec.EXACTLY
        )
    }

    /** dp to whole pixels, rounded up. */
    fun dp(value: Int): Int = ContextProvider.DimensionConverter.dpToPxCeil(this, value)

    /**
     * Uses this@CustomViewGroup as the context, since this inside the extension is the Int.
     */
    fun Int.dpToPxCeil(): Int = ContextProvider.DimensionConverter.dpToPxCeil(this@CustomViewGroup, this)

    /**
     * The JvmName keeps this from clashing on the JVM with the Int.dpToPxCeil extension, which
     * compiles to the same signature.
     */
    @JvmName("dpToPxCeilOf")
    fun dpToPxCeil(value: Int): Int = ContextProvider.DimensionConverter.dpToPxCeil(this, value)

    /**
     * Renamed for the same reason, to avoid a clash with Int.toExactlyMeasureSpec.
     */
    @JvmName("exactlyMeasureSpecOf")
    fun toExactlyMeasureSpec(size: Int): Int = size.toExactlyMeasureSpec()

    /** Measures a child against this group's inner size (see measureChild). */
    fun autoMeasure(child: View, parent: ViewGroup) = measureChild(child, parent)

}

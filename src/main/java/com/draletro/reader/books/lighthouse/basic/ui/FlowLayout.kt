/*
 * Lays out children left to right, wrapping to a new row when the next child's width plus margins
 * would exceed the content width. onMeasure sums row heights and takes the widest row to size
 * itself, and onLayout recomputes the same rows. onLayout stores the rows in the shared row fields
 * and then positions each child from the top-left padding. Child margins are honoured because
 * every child gets MarginLayoutParams, which both passes cast to.
 */
package com.draletro.reader.books.lighthouse.basic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class FlowLayout
    (context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
    ViewGroup(context, attributeSet, defStyleAttr) {

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    // Rebuilt from scratch on every onLayout call; each inner list holds the children of one row,
    // in child order.
    private var rows: MutableList<MutableList<View>> = mutableListOf()
    // Height of each row in rows, at the same index, including the children's vertical margins.
    private var rowHeights: MutableList<Int> = mutableListOf()
    private var rowWidths: MutableList<Int> = mutableListOf()
    private var currentRow: MutableList<View> = mutableListOf()

    //处理LayoutParams的类型
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams =
        MarginLayoutParams(context, attrs)

    // Converts any incoming params so the MarginLayoutParams casts in measuring and layout
    // succeed.
    override fun generateLayoutParams(p: LayoutParams): LayoutParams =
        MarginLayoutParams(p)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)

        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        // Despite its name, this holds the child count.
        val childView = childCount

        var width = 0
        var height = 0
        var lineWidth = 0
        var lineHeight = 0

        //先循环测量，再循环一次进行排版
        for (i in 0 until childView) {
            val childView = getChildAt(i)
            //  测量child
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            val childLP = childView.layoutParams as MarginLayoutParams
            val childWidth = childView.measuredWidth + childLP.leftMargin +
                    childLP.rightMargin
            val childHeight = childView.measuredHeight + childLP.topMargin + childLP.bottomMargin
            // With a content width of 300 and children 120 wide (margins included), the running
            // widths are 120, then 240, then 360. The third child wraps, so width becomes 240 and
            // height gains the first row's height.
            if (lineWidth + childWidth > sizeWidth - paddingLeft - paddingRight) {
                //对比得到最大宽度
                width = width.coerceAtLeast(lineWidth)
                lineWidth = childWidth
                //  记录行高
                height += lineHeight
                lineHeight = childHeight
            } else {
                lineWidth += childWidth
                //保证每一行取最大值
                lineHeight = lineHeight.coerceAtLeast(childHeight)
            }
            //  处理最后一个childView
            if (i == childCount - 1) {
                width = width.coerceAtLeast(lineWidth)
                height += lineHeight
            }
        }
        // An EXACTLY spec overrides the content-based size; otherwise padding is added to it.
        if (modeWidth == MeasureSpec.EXACTLY) {
            width = sizeWidth
        } else {
            width += paddingLeft + paddingRight
        }
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = sizeHeight
        } else {
            height += paddingTop + paddingBottom
        }
        setMeasuredDimension(width, height)
    }

    // Uses the measured sizes from onMeasure and repeats its wrap test, so the rows here should
    // match the ones that were measured.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        rows.clear()
        rowHeights.clear()
        rowWidths.clear()
        currentRow.clear()

        val width = this.width
        //总共的子View的个数
        val childCount = childCount

        //当前行的宽度
        var lineWidth = 0
        //当前行的最大高度
        var lineHeight = 0

        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val childLP = childView.layoutParams as MarginLayoutParams
            val childWidth = childView.measuredWidth
            val childHeight = childView.measuredHeight

            val tempWidth = childWidth + lineWidth + childLP.leftMargin + childLP.rightMargin
            //ParentWidth ： 父亲宽度减去父亲的左右padding
            val parentWidth = width - paddingLeft - paddingRight

            // A wrap closes the current row, and this child's full height seeds the next row's
            // height.
            if (tempWidth > parentWidth) {
                rowHeights.add(lineHeight)
                rows.add(currentRow)
                rowWidths.add(lineWidth)
                lineHeight = childHeight + childLP.topMargin + childLP.bottomMargin
                // A new list is needed rather than clear(), because rows still holds the old list.
                currentRow = ArrayList()
                lineWidth = 0
            }
            lineWidth += childWidth + childLP.leftMargin + childLP.rightMargin
            lineHeight = lineHeight.coerceAtLeast(
                childHeight + childLP.topMargin + childLP.bottomMargin
            )
            currentRow.add(childView)
        }
        // Closes the last row, which the loop never adds; with no children this adds a single
        // empty row.
        rowHeights.add(lineHeight)
        rowWidths.add(lineWidth)
        rows.add(currentRow)

        var left = paddingLeft
        var top = paddingTop
        val rowCount = rows.size

        for (i in 0 until rowCount) {
            currentRow = rows[i]
            lineHeight = rowHeights[i]
            lineWidth = rowWidths[i]

            // Each row restarts at the left padding, and children sit after their left margin.
            left = paddingLeft
            for (j in currentRow.indices) {
                val childView = currentRow[j]
                val childLP = childView.layoutParams as MarginLayoutParams
                val lc = left + childLP.leftMargin
                val tc = top + childLP.topMargin
                val rc = lc + childView.measuredWidth
                val bc = tc + childView.measuredHeight
                childView.layout(lc, tc, rc, bc)
                left += childView.measuredWidth + childLP.leftMargin + childLP.rightMargin
            }
            // The next row starts below the tallest child of this row, margins included.
            top += lineHeight
        }
    }

}

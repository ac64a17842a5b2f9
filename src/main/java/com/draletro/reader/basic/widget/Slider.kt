/*
 * Draws a pill-shaped toggle: a rounded background, a rounded highlight behind the selected label,
 * then the labels laid out left to right. Each click moves the selection to the next label,
 * wrapping at the end, and starts a 300 ms animator. That animator's update listener writes
 * leftAnimOffset and widthAnimOffset, and onDraw adds them to the target slot while the animator
 * runs, so the highlight slides from the old label to the new one. measureItemStart, onDraw's text
 * loop and getExceptWidth all use the same slot formula (textPadding, text width, textPadding), so
 * changes to one must be made in all three.
 */
package com.draletro.reader.basic.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.draletro.reader.basic.customview.ContextProvider
import com.draletro.reader.books.lighthouse.basic.StyleableIds
import androidx.core.content.ContextCompat

class Slider(context: Context, attributeSet: AttributeSet?):View(context,attributeSet),ContextProvider {

    //背景
    private var background: Drawable? = null
    var foregroundColor = Color.WHITE//前景
    var textColor = Color.parseColor("#99121217")//未选中文字颜色
    var selectedTextColor = Color.parseColor("#83848F")//选中文字颜色

    /**
     * Insets the highlight at top and bottom, and shifts the first slot right of paddingStart.
     */
    var foregroundMargin = 1.dpToPxCeil()//前景外边框，前景=背景-2*外边框
    var textPadding = 12.dpToPxCeil()//文字左右内边框
    var texts: Array<String> = arrayOf("Latest","Hottest")//文字列表

    private val paint = Paint()

    /**
     * The setter copies the value into paint, so every measureText call used for layout and
     * drawing sees the same size.
     */
    var textSize: Int = 10.dpToPxCeil()
        set(value) {
            field = value
            paint.textSize = value.toFloat()
        }
        get
    /**
     * Assigning this directly only redraws: it neither animates nor notifies the listener. A value
     * outside texts draws no highlight and colours every label with textColor.
     */
    var currentPosition: Int = 0//当前选中文字下标
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Both offsets are relative to the target slot and are written by SliderUpdateListener. onDraw
     * ignores them unless the animator is running.
     */
    internal var leftAnimOffset = 0f
    internal var widthAnimOffset = 0f
    private var animator:ValueAnimator? = null

    var listener:SliderListener? = null

    init {
        paint.isAntiAlias = true
        paint.isSubpixelText = true
        paint.isDither = true
        paint.textSize = 10.dpToPx()
        isClickable = true

        // Each attribute is looked up by index in StyleableIds.attrsMain. A resource reference
        // wins, otherwise the inline value is used, and the current default is kept when neither
        // is set.
        context.obtainStyledAttributes(attributeSet,StyleableIds.attrsMain).apply {
            //前景颜色
            val foreground = getResourceId(5,-1)
            foregroundColor = if(foreground==-1){
                getColor(5,foregroundColor)
            }else{
                ContextCompat.getColor(context,foreground)
            }
            //未选中文字颜色
            val textColor = getResourceId(12,-1)
            this@Slider.textColor = if(textColor==-1){
                getColor(12,this@Slider.textColor)
            }else{
                ContextCompat.getColor(context,textColor)
            }
            //选中文字颜色
            val selectedTextColor = getResourceId(11,-1)
            this@Slider.selectedTextColor = if(selectedTextColor==-1){
                getColor(11,this@Slider.selectedTextColor)
            }else{
                ContextCompat.getColor(context,selectedTextColor)
            }
            //外边框
            val foregroundMargin = getResourceId(6,-1)
            this@Slider.foregroundMargin = if(foregroundMargin==-1){
                getDimensionPixelSize(6,this@Slider.foregroundMargin)
            }else{
                context.resources.getDimensionPixelSize(foregroundMargin)
            }
            //左右内边框
            val textPadding = getResourceId(13,-1)
            this@Slider.textPadding = if(textPadding==-1){
                getDimensionPixelSize(13,this@Slider.textPadding)
            }else{
                context.resources.getDimensionPixelSize(textPadding)
            }
            //文字列表
            val texts = getResourceId(15,-1)
            // With no text attribute the two default labels stay.
            this@Slider.texts = if(texts==-1){
                this@Slider.texts
            }else{
                context.resources.getStringArray(texts)
            }
            //文字大小
            val textSize = getResourceId(14,-1)
            this@Slider.textSize = if(textSize==-1){
                getDimensionPixelSize(14,this@Slider.textSize)
            }else{
                context.resources.getDimensionPixelSize(textSize)
            }

        }.recycle()
    }


    //背景
    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            // let runs even when background is null, and null falls into the light-gray branch.
            // The shader and colour are saved and restored so the highlight and text draws are not
            // tinted by the bitmap.
            background.let {
                val oldShader = paint.shader
                val oldColor = paint.color
                when (it) {
                    is BitmapDrawable -> {
                        // CLAMP draws the bitmap unscaled from the canvas origin and stretches its
                        // edge pixels over the rest of the shape.
                        paint.shader = BitmapShader(it.bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP)
                    }

                    is ColorDrawable -> {
                        paint.color = it.color
                    }

                    else -> {
                        paint.color = Color.LTGRAY
                    }
                }
                // Half the content height gives semicircular ends: height 40 with padding 4 and 4
                // gives radius 16.
                val radius = (measuredHeight - paddingTop - paddingBottom).toFloat()/2
                drawRoundRect(
                    paddingStart.toFloat(),
                    paddingTop.toFloat(),
                    measuredWidth.toFloat()-paddingEnd.toFloat(),
                    measuredHeight.toFloat()- paddingBottom.toFloat(),
                    radius,
                    radius,
                    paint
                )
                paint.shader = oldShader
                paint.color = oldColor
            }
        }

        //前景
        canvas?.let {
            if(currentPosition>=0 && currentPosition<texts.size){
                // Example: the highlight moves from a slot at 1 to one at 55, and at progress 0.25
                // leftAnimOffset is 0.75 × (1 − 55) = −40.5, so left is 14.5.
                val left = measureItemStart(currentPosition)+(animator?.takeIf { it.isRunning }?.let { leftAnimOffset }?:0f)
                val width = paint.measureText(texts[currentPosition]).toInt().plus(textPadding.times(2)).toFloat().plus(animator?.takeIf { it.isRunning }?.let { widthAnimOffset }?:0f)
                // The highlight is inset by foregroundMargin at top and bottom, so its corner
                // radius uses that smaller height.
                val cornerRadius = (measuredHeight.toFloat() - paddingTop.toFloat() - paddingBottom.toFloat() - foregroundMargin.times(2)).div(2)
                val oldColor = paint.color
                paint.color = foregroundColor
                it.drawRoundRect(
                    left,
                    paddingTop.plus(foregroundMargin).toFloat(),
                    left.plus(width),
                    measuredHeight.toFloat()- paddingBottom.toFloat() - foregroundMargin,
                    cornerRadius,
                    cornerRadius,
                    paint
                )
                paint.color = oldColor
            }
        }


        //文字
        canvas?.apply {
            val metrics = paint.fontMetrics
            // fontMetrics.top is negative and bottom is positive, so this centres the glyph box on
            // the full view height. Example: height 40, top −12, bottom 3 gives (40 + 12 − 3) / 2
            // = 24.5.
            val baseline = (measuredHeight.toFloat() - metrics.top - metrics.bottom) / 2
            var start = paddingStart.toFloat() + foregroundMargin
            // Each label takes textPadding + text width + textPadding, matching measureItemStart
            // and the highlight width, so text and highlight line up.
            texts.forEachIndexed { index, s ->
                paint.color = if(currentPosition == index){
                    selectedTextColor
                }else{
                    textColor
                }
                val textW = start + textPadding
                drawText(s,textW,baseline,paint)
                start = textW + paint.measureText(s) + textPadding
            }
        }
    }

    override fun performClick(): Boolean {
        // Clicks made while the slide is running are dropped, as are clicks with no labels.
        // super.performClick is still called.
        if(texts.isNotEmpty() && animator?.isRunning!=true){
            val lastPosition = currentPosition
            // Wraps around: with two labels, position 1 goes back to 0.
            currentPosition = currentPosition.plus(1).rem(texts.size)
            val fromLeft = measureItemStart(lastPosition)
            val fromWidth = paint.measureText(texts[lastPosition])+ textPadding.times(2)
            val toLeft = measureItemStart(currentPosition)
            val toWidth = paint.measureText(texts[currentPosition])+ textPadding.times(2)
            // Progress runs from 0 to 1, and the listener's offsets begin at (from − to), so the
            // first frame shows the old slot and the last shows the new one.
            animator = ValueAnimator.ofFloat(0f,1f).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener(SliderUpdateListener(this@Slider,fromWidth,toWidth,fromLeft,toLeft))
                addListener(SliderAnimatorListener(this@Slider))
                start()
            }
            // The listener fires as soon as the slide starts, not when it finishes.
            listener?.onPositionChanged(this,currentPosition)
        }
        return super.performClick()
    }

    /**
     * Preferred height is the font's line height, plus both margins, half of textPadding and the
     * vertical padding. Example: a 14 px line, margin 1 and padding 12 give 14 + 2 + 6 = 22 before
     * padding.
     */
    private fun getExceptHeight():Int = paint.fontMetricsInt.let { it.bottom - it.top + foregroundMargin.times(2) + textPadding.div(2) + paddingTop + paddingBottom }
    /**
     * Preferred width is the sum of all slots plus both margins and the horizontal padding. Each
     * text width is truncated to Int here, but onDraw uses float widths.
     */
    private fun getExceptWidth():Int = texts.fold(0) { total, item -> total + paint.measureText(item).toInt().plus(textPadding.times(2)) }.plus(foregroundMargin.times(2)) + paddingStart + paddingEnd

    /**
     * Returns 0 for an index outside texts.
     */
    fun measureItemStart(position:Int):Float{
        if(position<0 || position>=texts.size){
            return 0f
        }
        // Example: paddingStart 0, margin 1, textPadding 12 and a first label 30 px wide put
        // position 1 at 1 + 30 + 24 = 55.
        var result = paddingStart.toFloat()+foregroundMargin
        for (i in 0 until position) {
            result += paint.measureText(texts[i]) + textPadding.times(2)
        }
        return result
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops SliderUpdateListener from invalidating a view that is no longer
        // attached.
        animator?.cancel()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // EXACTLY takes the given size, AT_MOST caps the preferred size at the limit, and
        // UNSPECIFIED uses the preferred size.
        val width = when(widthMode){
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            MeasureSpec.AT_MOST -> getExceptWidth().coerceAtMost(MeasureSpec.getSize(widthMeasureSpec))
            else -> getExceptWidth()
        }
        val height = when(heightMode){
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.AT_MOST -> getExceptHeight().coerceAtMost(MeasureSpec.getSize(heightMeasureSpec))
            else -> getExceptHeight()
        }
        setMeasuredDimension(width,height)
    }


    override fun setBackgroundDrawable(background: Drawable?) {
        // View gets null so it paints no background of its own. The drawable is kept for onDraw,
        // which clips it to the rounded shape.
        super.setBackgroundDrawable(null)
        this.background = background
    }


    /**
     * These convert dp to px through ContextProvider.DimensionConverter with this view as the
     * context source. The Ceil variant returns whole pixels.
     */
    fun Int.dpToPxCeil(): Int = ContextProvider.DimensionConverter.dpToPxCeil(this@Slider, this)

    fun Int.dpToPx(): Float = ContextProvider.DimensionConverter.dpToPx(this@Slider, this)

    /**
     * performClick calls this with the position just selected.
     */
    interface SliderListener{
        fun onPositionChanged(slider:Slider, position:Int)
    }

}

/*
 * Holds the settings for one highlighted View: its Highlight and ShowcaseTip, plus mutable drawing
 * state that callers fill and read. That state is the text size, gradient, path effect, radii,
 * text lines and two RectF areas. The only computation here is getTargetRect, which turns the
 * view's window position and measured size into an inset, size-capped rectangle.
 */
package app.showcase.tips

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.PathEffect
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.garlavex.learn.showcase.Highlight

/**
 * 高亮区域边界信息
 * 用于管理高亮区域的测量、布局和绘制相关属性
 */
class HighlightBounds(
    /**
     * 关联的 View 引用
     */
    val view: View,

    /**
     * 高亮配置信息
     */
    @JvmField val highlight: Highlight,

    /**
     * 单个形状提示配置信息
     */
    @JvmField var tip: ShowcaseTip,

    /**
     * 起始内边距
     */
    @JvmField val lineLength: Float,

    /**
     * 结束内边距
     */
    @JvmField val spacing: Float,
) {

    /**
     * 净宽度
     */
    @JvmField var maxTextWidth = 0f

    /**
     * 净高度
     */
    @JvmField var textHeight = 0f

    /**
     * 渐变对象，用于绘制渐变效果
     */
    @JvmField var lineGradient: LinearGradient? = null

    /**
     * 路径效果，用于绘制虚线等特殊效果
     */
    @JvmField var dashEffect: PathEffect? = null

    /**
     * X轴圆角半径
     */
    @JvmField var cornerRadius = 0f

    /**
     * Y轴圆角半径
     */
    @JvmField var dotRadius = 0f

    /**
     * 标签列表
     */
    @JvmField val lines: ArrayList<String> = ArrayList()

    /**
     * 绘制区域 RectF
     */
    @JvmField val lineRect: RectF = RectF()

    /**
     * 裁剪区域 RectF
     */
    @JvmField val tipRect: RectF = RectF()

    /**
     * Shared by every instance and parsed once, when the companion is first used.
     */
    companion object {
        /**
         * 蒙层底色，半透明白色
         */
        @JvmField val LINE_FAR_COLOR = Color.parseColor("#66ffffff")

        /**
         * 描边颜色，白色
         */
        @JvmField val LINE_NEAR_COLOR = Color.parseColor("#ffffffff")
    }

    /**
     * 计算 View 的可绘制矩形区域
     * @return Rect 包含 View 位置和尺寸信息的矩形
     */
    fun getTargetRect(): Rect {
        val location = IntArray(2)
        // Window coordinates are used, so the result is relative to the window, not to the view's
        // parent.
        view.getLocationInWindow(location)
        // 保存原始位置信息
        val left = location[0] + highlight.leftMargin.toInt()
        val top = location[1] + highlight.topMargin.toInt()
        // Margins are converted to Int and then cut from each side. A view at (100, 200) sized
        // 300x80 with all margins 10 gives Rect(110, 210, 390, 270).
        val right = (location[0] + view.measuredWidth - highlight.rightMargin.toInt())
        val bottom = (location[1] + view.measuredHeight - highlight.bottomMargin.toInt())

        val rect = Rect(left,top,right,bottom)
        //区域会根据视图的最大宽度和高度进行调整
        if (highlight.maxWidth > 0f && rect.width() > highlight.maxWidth) {
            // Only the right or bottom edge moves, so the top-left corner stays put. With maxWidth
            // 200 the example's right edge becomes 310. A maximum of 0 or less means no limit.
            rect.right = (rect.left + highlight.maxWidth).toInt()
        }
        if (highlight.maxHeight > 0f && rect.height() > highlight.maxHeight) {
            rect.bottom = (rect.top + highlight.maxHeight).toInt()
        }

        return rect
    }

}

/*
 * Placeholder drawable that fills its bounds with a flat color and centers an optional inner
 * drawable on top. Alpha and color filter are passed through to that inner drawable.
 */
package placeholder

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.LightHouseApp

class PlaceholderDrawable(private val drawable: Drawable?, private val scale: Float = 0f) : Drawable() {

    override fun draw(canvas: Canvas) {
        canvas.drawColor(Color.parseColor("#F1F1F1")) // 灰色
        drawable?.let { drawable ->
            var intrinsicWidth = drawable.intrinsicWidth
            var intrinsicHeight = drawable.intrinsicHeight
            val width = bounds.width()
            val height = bounds.height()

            // If scale is above 0, the width becomes that fraction of the bounds width and the
            // height keeps the inner drawable's aspect ratio. For example, bounds 200x100,
            // drawable 50x40 and scale 0.28 give 56x44 placed at (72, 28). With scale 0 the
            // intrinsic size is kept.
            if (scale > 0) {
                intrinsicWidth = (width * scale).toInt()
            }
            intrinsicHeight = intrinsicWidth * intrinsicHeight / drawable.intrinsicWidth

            val offsetW = (width - intrinsicWidth) / 2
            val offsetH = (height - intrinsicHeight) / 2

            drawable.setBounds(offsetW, offsetH, offsetW + intrinsicWidth, offsetH + intrinsicHeight)
            drawable.draw(canvas)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        // With no inner drawable, 0 is returned.
        return drawable?.opacity ?: 0
    }

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    companion object {
        /**
         * Both shared instances read LightHouseApp.instance when the companion is first used, so
         * that instance must be ready by then.
         */
        @JvmField val DEFAULT = PlaceholderDrawable(LightHouseApp.instance.getDrawable(R.drawable.ic_default_img_content), 0f)
        @JvmField val smallPlaceholder = PlaceholderDrawable(LightHouseApp.instance.getDrawable(R.drawable.ic_default_img_content), 0.28f)
    }
}

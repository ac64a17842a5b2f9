package density

import android.content.res.Resources

/** dp to whole pixels (rounded) on the device's display. */
fun dpToPx(dp: Int): Int = Math.round(dpToPxFloat(dp))

/** dp to pixels on the device's display. */
fun dpToPxFloat(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

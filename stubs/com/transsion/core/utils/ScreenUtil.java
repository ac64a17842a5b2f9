// Stand-in for the Transsion core SDK's ScreenUtil (no registry serves it). Called members only.
package com.transsion.core.utils;

import android.content.res.Resources;

public final class ScreenUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

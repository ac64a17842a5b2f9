/*
 * Converts dp to pixels with an extra scale factor derived from the screen width in dp, so sizes
 * grow on wider screens. The width, the scale and the DisplayMetrics are each computed once and
 * kept in static fields. Later changes to the screen size are therefore not picked up.
 */
package com.draletro.reader.books.lighthouse.basic.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

public class ScreenUtils {

    /**
     * 当前的尺寸缩放
     */
    public static float cachedScale = -1;
    /**
     * 屏幕宽度，dp为单位
     */
    public static float cachedWidthDp = -1;

    /**
     * dp转px
     */
    public static int dp2px(float dp) {
        final float scale = getDisplayMetrics2(LightHouseApp.instance).density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10.3 dp at
        // density 2 with scale 1.0 gives 20.6 + 0.5, which becomes 21.
        return (int) (dp * getScale(LightHouseApp.instance) * scale + 0.5f);
    }

    /**
     * dp转px
     */
    public static float dp2pxFloat(float dp) {
        final float scale = getDisplayMetrics2(LightHouseApp.instance).density;
        return dp * getScale(LightHouseApp.instance) * scale;
    }

    /**
     * 根据屏幕宽度(dp)计算缩放比例
     *
     * @param context 上下文
     * @return 计算出来的比例
     */
    public static float getScale(Context context) {
        if (cachedScale < 0) {
            if (cachedWidthDp < 0) {
                final DisplayMetrics metrics = getDisplayMetrics2(context);
                cachedWidthDp = metrics.widthPixels / metrics.density;
            }
            double scale;
            // Below 450 dp the scale is width/375, so 375 dp gives 1.0. Above that, it rises
            // slowly in bands; for example, 600 dp gives 1.2 + 150*4/750/16 = 1.25.
            if (cachedWidthDp < 450) {
                scale = cachedWidthDp / 375.0f;
            } else if (cachedWidthDp < 750) {
                scale = 1.2 + (cachedWidthDp - 450) * 4 / 750 / 16;
            } else if (!(cachedWidthDp < 1000)) {
                scale = 1.4 + (cachedWidthDp - 1000) * 8 / 1500 / 16;
            } else {
                scale = 1.3 + (cachedWidthDp - 750) * 8 / 1250 / 16;
            }
            cachedScale = (float) scale;
        }

        return cachedScale;
    }

    public static DisplayMetrics displayMetrics;

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }
}

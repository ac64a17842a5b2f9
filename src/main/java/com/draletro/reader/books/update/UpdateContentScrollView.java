/*
 * Replaces the parent's height spec with an AT_MOST spec of half the display height, then lets
 * ScrollView measure normally with that spec. The height comes from the default display's metrics,
 * read through the application instance's window manager on every measure pass.
 */
package com.draletro.reader.books.update;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

/**
 * 控制高度最大为屏幕的1/2
 */

public class UpdateContentScrollView extends ScrollView {
    public UpdateContentScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateContentScrollView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int screenHeight;
            try {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) LightHouseApp.instance.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(dm);

                screenHeight = dm.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
                // If the metrics lookup throws, the spec becomes AT_MOST 0.
                screenHeight = 0;
            }
            // Uses integer division, so a 1920 px display gives AT_MOST 960 and a 1081 px display
            // gives 540. The incoming height spec is discarded, so the parent's own limit is not
            // applied.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight / 2,
                    MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

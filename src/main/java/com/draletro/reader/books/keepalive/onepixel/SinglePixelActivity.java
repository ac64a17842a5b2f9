package com.draletro.reader.books.keepalive.onepixel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import app.keepalive3.ActivityHolder;

/**
 * A one-pixel window shown while the screen is off (ScreenStateReceiver starts it on SCREEN_OFF
 * and finishes it through ActivityHolder on SCREEN_ON), so the process keeps a foreground activity.
 */
public class SinglePixelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        ActivityHolder.getInstance().activityRef = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        ActivityHolder holder = ActivityHolder.getInstance();
        if (holder.activityRef != null && holder.activityRef.get() == this) {
            holder.activityRef = null;
        }
        super.onDestroy();
    }
}

/*
 * Reacts to screen broadcasts. When the screen turns off it starts SinglePixelActivity, and when
 * it turns on it finishes the activity recorded in ActivityHolder and clears that record.
 */
package app.keepalive3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draletro.reader.books.keepalive.onepixel.SinglePixelActivity;

import java.lang.ref.WeakReference;

public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_SCREEN_ON.equals(action)) {//屏幕亮起
            // finish the held activity and forget it
            ActivityHolder holder = ActivityHolder.getInstance();
            try {
                WeakReference<Activity> activityRef = holder.activityRef;
                if (activityRef != null) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                    }
                    // Cleared even when the referenced activity was already collected, so a later
                    // screen-on does nothing until a new activity is recorded.
                    holder.activityRef = null;
                }
            } catch (Throwable e) {
                // ignored
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {//屏幕变暗
            // launch the single-pixel activity
            ActivityHolder.getInstance();
            try {
                // Any failure from starting the activity is caught and dropped, so handling the
                // broadcast never throws.
                Intent pixelIntent = new Intent();
                pixelIntent.setClass(context, SinglePixelActivity.class);
                context.startActivity(pixelIntent);
            } catch (Throwable e) {
                // ignored
            }
        }
    }
}

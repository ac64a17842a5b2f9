/*
 * Clears Glide's disk cache, then, if the settings activity held by the weak reference is still
 * alive and not finishing, has it reload its cache size on the UI thread. Glide requires disk
 * cache clearing off the main thread, so this task is meant to run in the background.
 */
package app.debug.listeners;

import com.bumptech.glide.Glide;
import com.draletro.reader.books.SettingActivity;

import java.lang.ref.WeakReference;

public class ClearCacheTask implements Runnable {

    public final SettingActivity activity;
    public final WeakReference activityRef;

    public ClearCacheTask(SettingActivity activity, WeakReference activityRef) {
        this.activity = activity;
        this.activityRef = activityRef;
    }

    @Override
    public void run() {
        Glide.get(activity.getApplicationContext()).clearDiskCache();

        final SettingActivity activity = (SettingActivity) activityRef.get();
        // Skips the UI update when the activity has been collected or is closing.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.loadCacheSize();
                }
            });
        }
    }
}

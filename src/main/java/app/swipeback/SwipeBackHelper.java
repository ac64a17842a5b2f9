/*
 * Sets up swipe-to-dismiss for an activity using a SwipeBackLayout. setUpSwipeBack must run first,
 * to inflate the layout and register an edge-touch listener; attachToActivity then installs the
 * layout. When a swipe starts, the listener calls hidden Activity methods through reflection to
 * turn the window translucent, so the activity below can show through.
 */
package app.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.draletro.reader.books.R;

import java.lang.reflect.Method;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackHelper {
    public Activity activity;
    public SwipeBackLayout swipeBackLayout;
    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void setUpSwipeBack() {

        // Window and decor backgrounds are cleared so the area revealed by the swipe is not
        // painted over.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        // Inflated without a parent; the layout's root must be a SwipeBackLayout, or the cast
        // below throws.
        View decorChild = LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        swipeBackLayout = (SwipeBackLayout) decorChild;
        SwipeBackLayout.SwipeListener listener = new SwipeBackLayout.SwipeListener() {
            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Hidden Activity API: make the window translucent so the activity below shows while swiping
                Activity mActivity = activity;
                try {
                    Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                    getActivityOptions.setAccessible(true);
                    Object options = getActivityOptions.invoke(mActivity);

                    // The last nested Activity class whose simple name contains the listener name
                    // is used as the parameter type.
                    Class<?>[] classes = Activity.class.getDeclaredClasses();
                    Class<?> translucentConversionListenerClazz = null;
                    for (Class<?> clazz : classes) {
                        if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                            translucentConversionListenerClazz = clazz;
                        }
                    }

                    Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                    convertToTranslucent.setAccessible(true);
                    // Passes no listener, plus the options read above; any reflective failure is
                    // caught and ignored, and the window is left as it was.
                    convertToTranslucent.invoke(mActivity, null, options);
                } catch (Throwable ignore) {
                }

            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onScrollOverThreshold() {
            }
        };
        swipeBackLayout.addSwipeListener(listener);
    }

    /**
     * Requires setUpSwipeBack to have run first; until then swipeBackLayout is null.
     */
    public void attachToActivity() {
        swipeBackLayout.attachToActivity(activity);
    }
}

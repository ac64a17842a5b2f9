package app.showcase.tips;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch so that nothing below the showcase receives it.
 */
public final class ShowcaseTouchBlocker implements View.OnTouchListener {

    /**
     * Stateless, so one shared instance serves every showcase.
     */
    public static final ShowcaseTouchBlocker INSTANCE = new ShowcaseTouchBlocker();

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes the event, including touches meant for views underneath.
        return true;
    }
}

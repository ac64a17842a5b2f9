/*
 * Applies a base easing curve separately inside each segment between consecutive stops, so each
 * stop value maps to itself and the curve restarts at every stop.
 */
package app.anim;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public class MultiStepInterpolator implements Interpolator {
    public TimeInterpolator baseInterpolator;
    public float[] stops;

    public MultiStepInterpolator(TimeInterpolator interpolator, float... args) {
        baseInterpolator = interpolator;
        stops = args;
    }

    @Override
    public synchronized float getInterpolation(float input) {
        // The first segment [s, e] that contains the input wins; the input is normalised to 0..1,
        // eased, then scaled back. For example, with stops 0, 0.5, 1 and input 0.25, d is 0.5 and
        // 0.5 goes to the base curve, whose result is multiplied by 0.5 and has 0 added. Fewer
        // than two stops, or input outside every segment, uses the base curve directly.
        if (stops.length>1) {
            for (int i=0; i<stops.length-1; i++) {
                float s = stops[i];
                float e = stops[i+1];
                if (input >= s && input <= e) {
                    float d = e-s;
                    float value = (input - s)/d;
                    value = baseInterpolator.getInterpolation(value);
                    value = value*d + s;
                    return value;
                }
            }
        }

        return baseInterpolator.getInterpolation(input);
    }
}

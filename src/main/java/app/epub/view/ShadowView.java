/*
 * Draws a linear-gradient shadow of a fixed size. The gradient and its colours are built once in
 * the constructor, and each draw paints them into the rectangle from (0,0) to (width,height).
 */
package app.epub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShadowView extends View {
    public int width, height;
    public GradientDrawable gradientDrawable;
    public int[] colors;

    public ShadowView(Context context, int direction, int half, boolean isRight) {
        super(context);
        // The direction and half arguments are stored as the drawn width and height.
        this.width = direction;
        this.height = half;
        colors = new int[2];
        // When true, the gradient runs top to bottom from the 0x80-alpha colour to fully
        // transparent. Otherwise it runs right to left from fully transparent to the 0x80-alpha
        // colour.
        if (isRight) {
            colors[0] = 0x80111111;
            colors[1] = 0x00111111;
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        } else {
            colors[0] = 0x00111111;
            colors[1] = 0x80111111;
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        }
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds come from the constructor values, not from the measured view size.
        Rect r = new Rect(0, 0, width, height);
        gradientDrawable.setBounds(r);
        gradientDrawable.draw(canvas);
    }

}

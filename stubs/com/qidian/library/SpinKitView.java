// Stand-in for the renamed Android-SpinKit copy (com.qidian.library, not served): a ProgressBar
// showing a SpinKit sprite in one colour.
package com.qidian.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import spinkitdrawable.Animator2;
import spinkitstyle.SpinnerStyleFactory;

public class SpinKitView extends ProgressBar {
    private Animator2 sprite;
    private int color = 0xffffffff;

    /**
     * The attributes are ignored here, so the style is always CIRCLE and the colour white.
     * Android-SpinKit reads both from XML.
     */
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setIndeterminateDrawable(SpinnerStyleFactory.create(Style.CIRCLE));
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
        if (d instanceof Animator2) {
            sprite = (Animator2) d;
            sprite.setColor(color);
            sprite.setCallback(this);
            sprite.start();
        }
    }

    public void setColor(int color) {
        this.color = color;
        if (sprite != null) {
            sprite.setColor(color);
        }
    }
}

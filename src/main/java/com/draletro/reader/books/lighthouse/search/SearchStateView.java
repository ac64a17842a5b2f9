/*
 * Text view for search status messages with tappable links. It styles itself in init, starts empty
 * and hidden, and ignores ordinary click listeners, keeping a separate ClickListener field
 * instead.
 */
package com.draletro.reader.books.lighthouse.search;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.draletro.reader.books.R;

import androidx.core.content.ContextCompat;

public class SearchStateView extends AppCompatTextView {

    public ClickListener clickListener;

    public SearchStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SearchStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this after super, so every instance gets the same style;
     * LinkMovementMethod makes link spans in the text respond to taps.
     */
    public final void init(Context context) {
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.white);
        setLinkTextColor(ContextCompat.getColor(context, R.color.color_ff8d29));
        setClickable(true);
        setMovementMethod(LinkMovementMethod.getInstance());
        setTextColor(ContextCompat.getColor(context, R.color.color_3d121217));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Adds 4dp of extra space between lines and keeps the multiplier at 1, so the base line
        // height is unchanged.
        setLineSpacing(com.blankj.utilcode.util.SizeUtils.dp2px(4), 1f);
        int padding = (int) com.blankj.utilcode.util.SizeUtils.dp2px(16);
        setPaddingRelative(padding, padding, padding, padding);
        setText("");
        // Starts as GONE, so it takes no layout space until a caller makes it visible.
        setVisibility(GONE);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The body is empty, so a listener passed here is dropped; link taps still work through the
     * movement method.
     */
    @Deprecated
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    public interface ClickListener {
    }
}

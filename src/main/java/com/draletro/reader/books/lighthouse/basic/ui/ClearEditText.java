/*
 * Text field that shows a clear icon in the right compound drawable slot while it has focus and
 * holds text. Tapping the icon calls an optional clear listener and empties the text. Focus
 * changes and text changes both go through setClearIconVisible, which notifies an optional
 * visibility listener and then rebuilds the right drawable through updateClearIcon. Both
 * constructors register the view as its own focus listener and text watcher, so another call to
 * setOnFocusChangeListener replaces the focus handling.
 */
package com.draletro.reader.books.lighthouse.basic.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.draletro.reader.books.R;

import listener.OnClearVisibleChangeListener;

/**
 * 带清除功能的EditText
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Starts false, so the icon stays hidden until the field gains focus with non-empty text.
     */
    public boolean clearIconVisible = false;
    public int clearIconResId = R.mipmap.edit_text_clear_icon;
    public View.OnClickListener onClearListener = null;
    public OnClearVisibleChangeListener onClearVisibleChangeListener = null;
    /**
     * 20 dp converted with the system display metrics. The icon's bounds are set to this size in
     * both width and height.
     */
    public float clearIconSize = dpToPx(20);
    /**
     * Tracks the last focus state, so onTextChanged ignores text set while the field is unfocused.
     */
    public boolean hasFocus;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        dpToPx(20);
        updateClearIcon();
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setCompoundDrawablePadding(8);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dpToPx(20);
        updateClearIcon();
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setCompoundDrawablePadding(8);
    }

    public void setClearDrawable(int resId) {
        this.clearIconResId = resId;
        invalidate();
    }

    private void setClearIconVisible(boolean visible) {
        // The listener is told on every call, even when visibility does not change, and before the
        // icon itself is updated.
        if (onClearVisibleChangeListener != null) {
            onClearVisibleChangeListener.onVisibleChanged(visible);
        }
        clearIconVisible = visible;
        updateClearIcon();
    }

    public final void updateClearIcon() {
        // Index 2 is the right drawable. An existing one is reused; otherwise clearIconResId is
        // loaded. Hiding sets this slot to null, so the next show reloads the icon, which is when
        // a new setClearDrawable value takes effect.
        Drawable icon = getCompoundDrawables()[2];
        if (icon == null) {
            icon = getContext().getDrawable(clearIconResId);
        }
        icon.setBounds(0, 0, (int) clearIconSize, (int) clearIconSize);
        Drawable rightIcon = clearIconVisible ? icon : null;
        // The left, top and bottom drawables are passed back as they were, and only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightIcon, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // On gaining focus, the icon shows if there is text. Losing focus hides it whatever
            // the text.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setOnClearListener(OnClickListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    public void setOnClearVisibleChange(OnClearVisibleChangeListener onClearVisibleChangeListener) {
        this.onClearVisibleChangeListener = onClearVisibleChangeListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 文字改变前调用
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 文字改变中调用
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 文字改变后调用
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Drawable icon = getCompoundDrawables()[2];
                // The hit area is the horizontal band from width minus the total right padding
                // (which includes the drawable and its padding) to width minus the plain right
                // padding. The vertical position is not checked.
                boolean touchable = icon != null && event.getX() > (getWidth() - getTotalPaddingRight()) &&
                        (event.getX() < (getWidth() - getPaddingRight()));
                if (touchable) {
                    if (onClearListener != null) {
                        onClearListener.onClick(this);
                    }
                    // setText("") fires onTextChanged, which hides the icon while focused because
                    // the length drops to 0. Returning true consumes the up event, so the base
                    // class does not also handle it.
                    this.setText("");
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()
        );
    }

}

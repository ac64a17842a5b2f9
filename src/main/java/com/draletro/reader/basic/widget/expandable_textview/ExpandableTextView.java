/*
 * Constraint layout that shows a child text view either cut to a set number of lines with an
 * ellipsis or at full height, toggled by a rotating arrow view. onTextChanged and onSizeChanged
 * call refreshLayout, which measures the text's Layout and decides whether a toggle is needed. It
 * then computes collapsedMaxHeight and expandedMaxHeight and posts a zero-duration collapse or
 * expand. Those animate the text view's layout height through HeightProperty and swap its text
 * between sourceText and a truncated copy. Children with ids et_textView and et_toggleView are
 * required.
 */
package com.draletro.reader.basic.widget.expandable_textview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.reader.expand.ExpandToggleClickListener;
import app.animation.AnimatorEndListener;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.StyleableIds;

public class ExpandableTextView extends ConstraintLayout implements TextWatcher {

    /**
     * Status values passed to StateChangedListener; COLLAPSED is also forced whenever the text
     * fits.
     */
    private static final int COLLAPSED = 1;

    private static final int EXPANDED = 2;

    /**
     * 默认折叠行数
     */
    public int collapsedNumbers = 3;

    /**
     * 当前状态
     * 展开状态:EXPANDED,折叠状态:COLLAPSED
     */
    public int currentStatus = COLLAPSED;

    /**
     * 动画执行时间
     */
    public int animTime = 300;

    /**
     * 切换视图大小
     */
    public int switchSize;
    /**
     * Holds the full text last reported by the watcher. The truncated text set in collapse never
     * reaches it, because the watcher is detached around that setText.
     */
    public CharSequence sourceText;
    public TextView textView;
    public View toggleView;
    /**
     * 展开/收起的点击区域,未声明时点击事件设置在 toggleView 上
     */
    public View startView;

    /**
     * 展开收起状态发生改变时回调该接口
     */
    public StateChangedListener stateListener;

    /**
     * The current height and rotation animation, replaced on every expand or collapse.
     */
    public AnimatorSet animSet = null;

    /**
     * 折叠状态时的高度
     */
    public int collapsedMaxHeight;

    /**
     * 展开状态的高度
     */
    public int expandedMaxHeight;

    /**
     * 控件宽度
     */
    public int screenWidth;

    /**
     * 文本可用宽度
     */
    public int availableWidth;

    /**
     * 是否需要展开
     */
    public boolean isNeedToExpand = false;

    /**
     * 追加换行后是否等待重新布局
     */
    public boolean needRelayout = false;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        getContext();
        View tvid = findViewById(R.id.et_textView);
        // Children are looked up after inflation, so the required views must be declared inside
        // this layout; a missing view, or a text view of the wrong type, throws at once.
        if (tvid == null) {
            throw new IllegalArgumentException("Can't find a TextView who's id is et_textView.");
        }
        if (tvid instanceof TextView) {
            textView = (TextView) tvid;
        } else {
            throw new IllegalArgumentException("The View(et_TextView) must be textView.");
        }
        sourceText = textView.getText();
        // From here on, every outside setText updates sourceText and reruns refreshLayout through
        // onTextChanged.
        textView.addTextChangedListener(this);
        toggleView = findViewById(R.id.et_toggleView);
        if (toggleView == null) {
            throw new IllegalArgumentException("Can't find a View who's id is et_toggleView.");
        }
        // isNeedToExpand is still false at this point, so the toggle starts GONE until
        // refreshLayout decides otherwise.
        toggleView.setVisibility(isNeedToExpand ? VISIBLE : GONE);
        setup();
    }

    public ExpandableTextView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        initAttributes(context, attrSet);
    }

    public ExpandableTextView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        initAttributes(context, attrSet);
    }

    /**
     * TextView 展开
     *
     * @param anim 是否需要动画
     */
    public void expand(boolean anim) {
        currentStatus = EXPANDED;
        // The earlier set is cancelled and its listeners dropped, so its end callback can't fire
        // again later; any truncation it applied on cancel is overwritten by the full text set
        // below.
        if (animSet != null) {
            if (animSet.isRunning()) {
                animSet.cancel();
            }
            animSet.removeAllListeners();
        }
        // The animation runs from the current layout height, so reversing mid-animation continues
        // from where the height stopped.
        ObjectAnimator valueAnim = ObjectAnimator.ofInt(textView, new HeightProperty(),
                textView.getLayoutParams().height, expandedMaxHeight);
        float rotation = toggleView.getRotation();
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(toggleView, View.ROTATION, rotation, rotation + 180);//执行箭头转180的动画
        /* 显示完整的文字 */
        textView.removeTextChangedListener(this);
        // The full text goes in before the height grows, and the watcher is detached so this
        // setText doesn't rerun refreshLayout.
        textView.setText(sourceText);
        textView.addTextChangedListener(this);
        animSet = new AnimatorSet();
        animSet.playTogether(valueAnim, rotationAnim);
        // A duration of 0 applies the target height and rotation at once, which is what
        // refreshLayout relies on.
        animSet.setDuration(anim ? animTime : 0);
        animSet.start();
        // The listener is told as soon as the animation starts, not when it ends.
        if (stateListener != null) {
            stateListener.onStateChanged(currentStatus);
        }
    }

    public void collapse(boolean anim) {
        currentStatus = COLLAPSED;
        if (animSet != null) {
            if (animSet.isRunning()) {
                animSet.cancel();
            }
            animSet.removeAllListeners();
        }
        ObjectAnimator valueAnim = ObjectAnimator.ofInt(textView, new HeightProperty(),
                textView.getLayoutParams().height, collapsedMaxHeight);
        float rotation = toggleView.getRotation();
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(toggleView, View.ROTATION, rotation, 0);//箭头转回0度
        /* 折叠后的文字 */
        animSet = new AnimatorSet();
        animSet.playTogether(valueAnim, rotationAnim);
        animSet.setDuration(anim ? animTime : 0);
        // Truncation waits until the end, so the full text stays visible while the height shrinks.
        animSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后，绘制截断文本内容
                TextPaint textPaint = textView.getPaint();
                Layout layout = textView.getLayout();
                // The layout must still hold more than collapsedNumbers lines, so a view already
                // showing truncated text is left alone. Layout offsets are used to cut sourceText,
                // the text that expand shows.
                if (layout != null && textPaint != null && sourceText != null && layout.getLineCount() > collapsedNumbers) {
                    StringBuilder ellipsizedText = new StringBuilder();
                    for (int i = 0; i < collapsedNumbers; i++) {
                        int lineStart = layout.getLineStart(i);
                        int lineEnd = layout.getLineEnd(i);
                        CharSequence charSequence = sourceText.subSequence(lineStart, lineEnd);
                        if (i == collapsedNumbers - 1) {
                            /* 每行获取真实的文字内容,在最后一行将要结束的位置加上省略号 */
                            CharSequence ellipsize = TextUtils.ellipsize(charSequence, textPaint,
                                    availableWidth - switchSize, TextUtils.TruncateAt.END);
                            ellipsizedText.append(ellipsize);
                        } else {
                            ellipsizedText.append(charSequence);
                        }
                    }
                    textView.removeTextChangedListener(ExpandableTextView.this);
                    textView.setText(ellipsizedText);
                    textView.addTextChangedListener(ExpandableTextView.this);
                }
            }
        });
        animSet.start();
        if (stateListener != null) {
            stateListener.onStateChanged(currentStatus);
        }
    }

    /**
     * 设置展开/收起的点击事件
     */
    private void setup() {
        // One listener serves whichever view is clickable: et_toggleClickView if it is present,
        // otherwise the toggle itself.
        ExpandToggleClickListener listener = new ExpandToggleClickListener(this);
        startView = findViewById(R.id.et_toggleClickView);
        (startView == null ? toggleView : startView).setOnClickListener(listener);
    }

    public final void initAttributes(Context context, AttributeSet attrSet) {
        if (attrSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrSet, StyleableIds.attrsPrimary);
            // Index 0 is the collapsed line count, 1 the switch size (resource or raw dimension),
            // and 2 the animation time. These indices must match the order of
            // StyleableIds.attrsPrimary.
            collapsedNumbers = typedArray.getInt(0, 3);
            animTime = typedArray.getInt(2, 300);
            // A resource id of -1 means index 1 was not a reference, so it is read as a raw
            // dimension; otherwise the referenced dimen is resolved.
            int switchViewId = typedArray.getResourceId(1, -1);
            switchSize = switchViewId == -1 ?
                    typedArray.getDimensionPixelSize(1, 0) : context.getResources().getDimensionPixelSize(switchViewId);
            typedArray.recycle();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real width change recomputes sizes, so the height changes caused by the animation
        // itself don't loop back into refreshLayout.
        if (w > 0 && (screenWidth <= 0 || screenWidth != w)) {
            screenWidth = w;
            // A switchSize of 0 or less from the attributes falls back to the toggle's measured
            // width.
            if (switchSize <= 0) {
                switchSize = toggleView.getMeasuredWidth();
            }
            availableWidth = textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            refreshLayout();
        }
    }

    public final void refreshLayout() {
        // Nothing is measured until onSizeChanged has set a width and both children exist.
        if (screenWidth <= 0 || textView == null || toggleView == null) {
            return;
        }
        Layout layout = textView.getLayout();
        if (layout == null) {
            // If there is no Layout yet after the line break was appended, one retry is posted;
            // needRelayout is cleared first so the retry is not reposted endlessly.
            if (needRelayout) {
                needRelayout = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout();
                    }
                });
            }
            return;
        }
        int collapsedHeight = layout.getHeight();
        int lineCount = layout.getLineCount();
        isNeedToExpand = lineCount > collapsedNumbers;
        // 最后一行放不下切换视图时,追加换行并等待重新布局
        if (isNeedToExpand && layout.getLineRight(lineCount - 1) > textView.getMeasuredWidth() - switchSize) {
            // The appended text passes through the watcher, so onTextChanged stores it as
            // sourceText and reruns this method. Example: width 600, switchSize 60 and a last line
            // ending at 570 (more than 540) trigger the append.
            needRelayout = true;
            StringBuilder ellipsizedText = new StringBuilder(sourceText).append("\n ");
            textView.setText(ellipsizedText);
            return;
        }
        // Full height is the whole layout height plus the vertical padding.
        expandedMaxHeight = collapsedHeight + textView.getPaddingTop() + textView.getPaddingBottom();
        if (isNeedToExpand) {
            int lineStartHeight = layout.getLineTop(0);
            /* 折叠高度为前 collapsedNumbers 行的高度减去行间距 */
            collapsedHeight = layout.getLineBottom(collapsedNumbers - 1) - lineStartHeight - (int) textView.getLineSpacingExtra();
        }
        if (isNeedToExpand) {
            // Example: line top 0, third line bottom 138, spacing extra 6 and padding 8 + 8 give
            // 132 + 16 = 148.
            collapsedMaxHeight = collapsedHeight + textView.getPaddingTop() + textView.getPaddingBottom();
        } else {
            collapsedMaxHeight = expandedMaxHeight;
        }
        toggleView.setVisibility(isNeedToExpand ? VISIBLE : GONE);
        if (startView != null) {
            startView.setVisibility(isNeedToExpand ? VISIBLE : GONE);
        }
        // Text that fits is always shown collapsed, and in that case the collapsed height equals
        // the full height.
        currentStatus = isNeedToExpand ? currentStatus : COLLAPSED;
        // Posted so the state is reapplied with zero duration after the current layout pass, using
        // the heights just computed.
        post(new Runnable() {
            @Override
            public void run() {
                if (currentStatus == COLLAPSED) {
                    collapse(false);
                } else {
                    expand(false);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only outside text changes and the line-break append arrive here, because the other
        // internal setText calls detach the watcher.
        sourceText = s;
        refreshLayout();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setStateChangedListener(StateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Lets ObjectAnimator drive layoutParams.height; set reassigns the params so the view requests
     * a new layout on every frame.
     */
    public static class HeightProperty extends Property<View, Integer> {
        public HeightProperty() {
            super(Integer.class, "Height");
        }

        @Override
        public Integer get(View object) {
            // A null view reads as height 0.
            return object == null ? 0 : object.getLayoutParams().height;
        }

        @Override
        public void set(View object, Integer value) {
            if (object != null && value != null) {
                ViewGroup.LayoutParams layoutParams = object.getLayoutParams();
                layoutParams.height = value;
                object.setLayoutParams(layoutParams);
            }
        }
    }

    public interface StateChangedListener {
        void onStateChanged(int status);
    }
}

/*
 * A ConstraintLayout that covers a list or page with one of several states: an animated loading
 * indicator, a message, a network error or a server error. init builds one ImageView and one
 * TextView, and each show method makes the view visible, stops any running icon animation, swaps
 * the icon and text, and gives both children fresh LayoutParams, so each state fully replaces the
 * previous layout. Error and message texts go through setClickableText, which turns a substring
 * into a tappable action bound to the listener stored at that moment. hide stops the animation and
 * takes the view out of layout with GONE.
 */
package com.draletro.reader.basic.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.StyleableIds;

import androidx.core.content.ContextCompat;

public class LoadingStateView extends ConstraintLayout {

  public static final int DEFAULT_VALUE = 0;

  public void init(Context context, AttributeSet attrs) {
    if (attrs != null) {
      // Index 0 of the styleable array is read as the gravity; only the CENTER value 2 keeps
      // CENTER, and any other value, such as 1 or 0, selects TOP. gravity already holds CENTER
      // here because field initializers run before the constructor body calls init.
      TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrsSecondary);
      int defaultValue = LoadingGravity.CENTER.getValue();
      int gravity = typedArray.getInt(0, defaultValue);
      LoadingStateView.this.gravity = LoadingGravity.CENTER.getValue() != gravity ? LoadingGravity.TOP : LoadingGravity.CENTER;
      typedArray.recycle();
    }

    iconView = new ImageView(context);
    iconView.setId(R.id.state_imageView);
    iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    addView(iconView);

    textView = new TextView(context);
    textView.setGravity(Gravity.CENTER);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    // Extra line spacing of 4sp, computed from the system's scaled density and rounded: at density
    // 3.0 this is (int)(12 + 0.5) = 12 px.
    textView.setLineSpacing((int) (4 * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f), 1.0f);
    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_3d121217));
    textView.setLinkTextColor(ContextCompat.getColorStateList(getContext(), R.color.link_text_color));
    textView.setId(R.id.state_textView);
    // LinkMovementMethod is what routes taps to the ClickableSpan built in setClickableText;
    // without it the action text cannot be clicked. A highlight color of 0 hides the tap highlight
    // behind the link.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setHighlightColor(0);
    textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    addView(textView);

    // Setting a click listener makes the whole view clickable, so taps on it are consumed here
    // instead of reaching views beneath it.
    setOnClickListener(EmptyClickListener.instance);

    // Only the layout editor preview of a visible view shows the loading state; at runtime the
    // view starts GONE until a show method is called.
    if (isInEditMode() && getVisibility() == VISIBLE) {
      showLoading(LoadingGravity.CENTER);
    } else {
      setVisibility(View.GONE);
    }
  }

  public void showMessage(@DrawableRes int icon, @StringRes int text) {
    showState(getContext().getDrawable(icon), getContext().getString(text), "");
  }

  /**
   * Common path for message states: it sets the icon and rebuilds both children's constraints as a
   * vertical packed chain centred in the parent, with the icon above the text. The action text is
   * clickable only if it occurs in text, and emptyClickListener is read now, so setting it later
   * has no effect until the next call.
   */
  public void showState(Drawable icon, String text, String actionBody) {
    setVisibility(VISIBLE);

    // The icon may still hold the loading AnimationDrawable from showLoading; it is stopped before
    // being replaced.
    Drawable drawable = iconView.getDrawable();
    if (drawable instanceof AnimationDrawable) {
      ((AnimationDrawable) drawable).stop();
    }
    iconView.setImageDrawable(icon);
    LayoutParams iconParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    iconParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    iconParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
    iconParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    iconParam.bottomToTop = R.id.state_textView;
    iconParam.leftMargin = SizeUtils.dp2px(16);
    iconParam.topMargin = SizeUtils.dp2px(16);
    iconParam.rightMargin = SizeUtils.dp2px(16);
    iconParam.bottomMargin = SizeUtils.dp2px(5);
    iconParam.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
    iconView.setLayoutParams(iconParam);

    setClickableText(text, actionBody, emptyClickListener);

    LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    param.reset();
    param.topToBottom = R.id.state_imageView;
    param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    param.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
    param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    param.leftMargin = SizeUtils.dp2px(16);
    param.topMargin = SizeUtils.dp2px(5);
    param.rightMargin = SizeUtils.dp2px(16);
    param.bottomMargin = SizeUtils.dp2px(16);
    textView.setLayoutParams(param);
  }

  /**
   * Replaces the icon with the loading drawable and picks one of two layouts by gravity; the
   * gravity passed in is stored, overriding the value read from attributes.
   */
  public void showLoading(LoadingGravity gravity) {
    this.gravity = gravity;
    setVisibility(View.VISIBLE);
    Drawable drawable = iconView.getDrawable();
    if (drawable instanceof AnimationDrawable) {
      ((AnimationDrawable) drawable).stop();
    }
    iconView.setImageResource(R.drawable.list_loading_drawable);
    textView.setText(R.string.loading);

    // CENTER: a 75x70dp icon above the text in a vertical packed chain centred in the parent.
    if (this.gravity == LoadingGravity.CENTER) {
      LayoutParams iconParam = new LayoutParams(SizeUtils.dp2px(75), SizeUtils.dp2px(70));
      iconParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
      iconParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
      iconParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
      iconParam.bottomToTop = R.id.state_textView;
      iconParam.leftMargin = SizeUtils.dp2px(16);
      iconParam.rightMargin = SizeUtils.dp2px(16);
      iconParam.topMargin = SizeUtils.dp2px(16);
      iconParam.bottomMargin = SizeUtils.dp2px(5);
      iconParam.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
      iconView.setLayoutParams(iconParam);

      LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      param.topToBottom = R.id.state_imageView;
      param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
      param.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
      param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
      param.leftMargin = SizeUtils.dp2px(16);
      param.topMargin = SizeUtils.dp2px(5);
      param.rightMargin = SizeUtils.dp2px(16);
      param.bottomMargin = SizeUtils.dp2px(16);
      textView.setLayoutParams(param);
    } else {
      LayoutParams iconParam = new LayoutParams(SizeUtils.dp2px(56), SizeUtils.dp2px(50));
      iconParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
      iconParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
      iconParam.endToStart = R.id.state_textView;
      iconParam.leftMargin = SizeUtils.dp2px(16);
      iconParam.topMargin = SizeUtils.dp2px(16);
      iconParam.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
      iconView.setLayoutParams(iconParam);

      LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      param.topToTop = R.id.state_imageView;
      param.bottomToBottom = R.id.state_imageView;
      param.startToEnd = R.id.state_imageView;
      param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
      param.leftMargin = SizeUtils.dp2px(10);
      textView.setLayoutParams(param);
    }

    // Read again because setImageResource installed a new drawable; it is animated only if the
    // resource is an AnimationDrawable.
    drawable = iconView.getDrawable();
    if (drawable instanceof AnimationDrawable) {
      ((AnimationDrawable) drawable).start();
    }
  }

  /**
   * Same centred layout as showState, with the try-again text as the clickable part of the network
   * message; tryAgainListener is read at this call.
   */
  public void showNetworkError() {
    setVisibility(View.VISIBLE);
    Drawable drawable = iconView.getDrawable();
    if (drawable instanceof AnimationDrawable) {
      ((AnimationDrawable) drawable).stop();
    }
    iconView.setImageResource(R.drawable.detail_network_unavailable);
    LayoutParams iconParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    iconParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    iconParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    iconParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    iconParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
    iconParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    iconParam.bottomToTop = R.id.state_textView;
    iconParam.leftMargin = SizeUtils.dp2px(16);
    iconParam.topMargin = SizeUtils.dp2px(16);
    iconParam.rightMargin = SizeUtils.dp2px(16);
    iconParam.bottomMargin = SizeUtils.dp2px(5);
    iconParam.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
    iconView.setLayoutParams(iconParam);

    ActionListener listener = tryAgainListener;
    setClickableText(getContext().getString(R.string.network_unavailable),
        getContext().getString(R.string.try_again),
        listener);

    LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    param.topToBottom = R.id.state_imageView;
    param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    param.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
    param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    param.leftMargin = SizeUtils.dp2px(16);
    param.topMargin = SizeUtils.dp2px(5);
    param.rightMargin = SizeUtils.dp2px(16);
    param.bottomMargin = SizeUtils.dp2px(16);
    textView.setLayoutParams(param);
  }

  /**
   * Counterpart of showNetworkError that differs only in its icon and message.
   */
  public void showServerError() {
    setVisibility(VISIBLE);
    Drawable drawable = iconView.getDrawable();
    if (drawable instanceof AnimationDrawable) {
      ((AnimationDrawable) drawable).stop();
    }
    iconView.setImageResource(R.drawable.detail_interface_wrong);
    LayoutParams iconParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    iconParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    iconParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
    iconParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    iconParam.bottomToTop = R.id.state_textView;
    iconParam.leftMargin = SizeUtils.dp2px(16);
    iconParam.topMargin = SizeUtils.dp2px(16);
    iconParam.rightMargin = SizeUtils.dp2px(16);
    iconParam.bottomMargin = SizeUtils.dp2px(5);
    iconParam.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
    iconView.setLayoutParams(iconParam);

    ActionListener listener = tryAgainListener;
    setClickableText(getContext().getString(R.string.server_error),
        getContext().getString(R.string.try_again),
        listener);

    LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    param.reset();
    param.topToBottom = R.id.state_imageView;
    param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    param.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
    param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    param.leftMargin = SizeUtils.dp2px(16);
    param.topMargin = SizeUtils.dp2px(5);
    param.rightMargin = SizeUtils.dp2px(16);
    param.bottomMargin = SizeUtils.dp2px(16);
    textView.setLayoutParams(param);
  }

  public LoadingStateView(Context context) {
    super(context);
    init(context, null);
  }

  public LoadingStateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public LoadingStateView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Stops the loading animation so it does not keep running while the view is GONE.
   */
  public void hide() {
    Drawable drawable = iconView.getDrawable();
    if (drawable instanceof AnimationDrawable) {
      ((AnimationDrawable) drawable).stop();
    }
    setVisibility(View.GONE);
  }

  public TextView getStateTextView() {
    return textView;
  }

  public enum LoadingGravity {
    /**
     * These ints are what init compares against the XML attribute value.
     */
    TOP(1), CENTER(2);

    private final int value;

    LoadingGravity(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /**
   * Used by later showState and showMessage calls, not by text already shown.
   */
  public void setEmptyClickListener(ActionListener emptyClickListener) {
    this.emptyClickListener = emptyClickListener;
  }

  public void setTryAgainListener(ActionListener tryAgainListener) {
    this.tryAgainListener = tryAgainListener;
  }

  public interface ActionListener {
    void onAction();
  }

  public ImageView iconView;
  public TextView textView;
  public LoadingGravity gravity = LoadingGravity.CENTER;
  public ActionListener emptyClickListener;
  public LoadingStateView.ActionListener tryAgainListener;


  /**
   * Puts content into the text view and makes the last occurrence of clickText clickable. Example:
   * content "Load failed, try again" with clickText "try again" spans characters 13 to 22. Null
   * content clears the text; content without clickText is shown plain with no click handling.
   */
  public final void setClickableText(String content, String clickText, ActionListener action) {
    if (content == null) {
      textView.setText("");
      return;
    }
    int index = content.lastIndexOf(clickText);

    if (index == -1) {
      textView.setText(content);
      return;
    }

    SpannableString spannableString = new SpannableString(content);

    // The span calls action only if it is non-null, and it drops the underline while keeping the
    // link colour that ClickableSpan takes from the text view's link colours.
    ClickableSpan clickableSpan = new ClickableSpan() {
      public void onClick(@NonNull View widget) {
        if (action != null) action.onAction();
      }

      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
      }
    }; //设置文本点击事件

    // The span is exclusive on both ends, so text later inserted at either edge is not part of the
    // clickable range.
    spannableString.setSpan(clickableSpan, index, index + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(spannableString);
  }


}

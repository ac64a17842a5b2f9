/*
 * Feeds the reading-settings RecyclerView with up to two pages: a text page (font scale bar, font
 * labels, reset) and a general page (brightness, eye care, landscape switch, scroll direction,
 * reset). mode decides the pages: 1 or 2 shows both with the text page first, and any other value
 * shows only the general page. onBindViewHolder reads each current value from
 * ThemeManager.INSTANCE, sets the controls from it, attaches fresh listeners that receive this
 * adapter, then applies night or day colors. The font labels are built once per TextHolder from
 * DeviceUtils.fonts, and FontClickListener reaches the adapter's callback back through the
 * holder's fontListener.
 */
package read.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.preferences.ThemeManager;
import util.ViewUtils;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.ui.FlowLayout;
import com.draletro.reader.books.lighthouse.basic.util.DeviceUtils;
import com.draletro.reader.books.lighthouse.basic.util.ScreenBrightnessUtils;

import java.util.Map;
import java.util.Set;

import androidx.core.content.ContextCompat;

public class ReadSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Read by FontClickListener through the AdapterHolderCallback set on each TextHolder; when it
     * is null, font changes are saved but not reported.
     */
    public ReadSettingDialog.ReadSettingListener callback;
    /**
     * Only stored here; ReadSettingCallback declares no members.
     */
    public ReadSettingCallback host;
    public RecyclerView recyclerView;
    /**
     * Checked as 0, 1 or 2 below: 1 and 2 add the text page, only 0 shows the landscape switch,
     * and 0 and 2 each pick their own stored scroll direction while any other value uses the
     * default one.
     */
    public int mode;

    public ReadSettingAdapter(Context context, ReadSettingDialog.ReadSettingListener callback, ReadSettingCallback host, int mode) {
        this.context = context;
        this.callback = callback;
        this.host = host;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // Mode 1 or 2 gives two items (text page, then general page); any other mode, 0 included,
        // gives the general page only.
        return (1 == mode || 2 == mode) ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (1 == mode || 2 == mode) {
            // View type 1 is the text page and 2 the general page; e.g. mode 2, position 1 gives
            // 2. Without a text page every position maps to 2.
            return 0 == position ? 1 : 2;
        }
        return 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than 1 falls through to the general layout.
        if (1 == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.page_read_text_setting, parent, false);
            return new TextHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.page_read_general_setting, parent, false);
            return new GeneralHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextHolder) {
            TextHolder textHolder = (TextHolder) holder;
            // Max 120 with the offset of 80 maps getFontScale() values from 0.80 to 2.00 onto
            // 0..120. For example, 1.0 gives progress 20 and 1.255 gives 125 after truncation, so
            // 45.
            textHolder.textSizeSeekBar.setMax(120);
            // The max is set first because SeekBar clamps progress to the range it has at that
            // moment; a scale under 0.80 gives a negative value that clamps to 0.
            int progress = (int) (ThemeManager.INSTANCE.getFontScale() * 100) - 80;
            textHolder.textSizeSeekBar.setProgress(progress);
            // Listeners are attached on every bind because RecyclerView reuses holders; each new
            // listener replaces the one from the previous bind.
            textHolder.textSizeSeekBar.setOnSeekBarChangeListener(new FontScaleSeekListener(this, textHolder));
            // Recolors the font labels for day or night and selects the one whose tagged Typeface
            // equals ThemeManager's current typeface.
            textHolder.refreshSelectedFont();
            // Must be an AdapterHolderCallback, since FontClickListener casts it to that class to
            // reach callback; before the first bind it is null and font clicks save without
            // reporting.
            textHolder.fontListener = new AdapterHolderCallback(this);
            textHolder.resetText.setOnClickListener(new DefaultFontClickListener(this, textHolder));
            // Each branch sets every tinted view, and the day branch passes null tints, so a
            // holder drawn at night and reused by day keeps no leftover night tint.
            if (ThemeManager.INSTANCE.isNightMode()) {
                ImageViewCompat.setImageTintList(textHolder.scaleInIcon, ContextCompat.getColorStateList(context, R.color.color_8c8c8f));
                ImageViewCompat.setImageTintList(textHolder.scaleOutIcon, ContextCompat.getColorStateList(context, R.color.color_8c8c8f));
                textHolder.textSizeSeekBar.setProgressBackgroundTintList(ContextCompat.getColorStateList(context, R.color.color_3b3b3d));
                textHolder.resetText.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f));
            } else {
                ImageViewCompat.setImageTintList(textHolder.scaleInIcon, null);
                ImageViewCompat.setImageTintList(textHolder.scaleOutIcon, null);
                textHolder.textSizeSeekBar.setProgressBackgroundTintList(null);
                textHolder.resetText.setTextColor(ContextCompat.getColor(context, R.color.color_121217));
            }
        } else if (holder instanceof GeneralHolder) {
            GeneralHolder generalHolder = (GeneralHolder) holder;
            // Only a MotionLayout root is moved: progress 1.0 jumps to the transition's end state
            // in landscape and 0.0 to its start state otherwise, decided again on each bind.
            if (generalHolder.itemView instanceof MotionLayout) {
                MotionLayout mlParent = (MotionLayout) generalHolder.itemView;
                int orientation = mlParent.getResources().getConfiguration().orientation;
                mlParent.setProgress(Configuration.ORIENTATION_LANDSCAPE == orientation ? 1.0f : 0.0f);
            }
            // The switch state is set before the new listener is attached, so this setChecked does
            // not reach the listener created on the next line.
            generalHolder.systemBrightnessSwitch.setChecked(ThemeManager.INSTANCE.isSystemBrightness());
            generalHolder.systemBrightnessSwitch.setOnCheckedChangeListener(new NightModeCheckListener(this));
            // The max is set first so the progress below is not clamped to the bar's old range.
            generalHolder.brightnessSeekBar.setMax(ScreenBrightnessUtils.getMaxBrightness());
            int value = ThemeManager.INSTANCE.getBrightness();
            // -1 from getBrightness means no stored value; the bar then shows the screen's current
            // brightness instead, and this bind does not store it.
            if (value == -1) {
                value = ScreenBrightnessUtils.getCurrentBrightness();
            }
            generalHolder.brightnessSeekBar.setProgress(value);
            generalHolder.brightnessSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this, generalHolder));
            generalHolder.eyeCareSwitch.setChecked(ThemeManager.INSTANCE.isEyeCareEnabled());
            generalHolder.eyeCareSwitch.setOnCheckedChangeListener(new EyeCareSwitchListener(this));
            generalHolder.eyeCareInfoIcon.setOnClickListener(new AboutEyeCareClickListener(this));
            // Only mode 0 offers the switch; it is checked when getOrientation() returns 0, e.g. 0
            // gives checked and 1 gives unchecked.
            if (0 == mode) {
                int scrollOrientation = ThemeManager.INSTANCE.getOrientation();
                generalHolder.landscapeSwitch.setChecked(0 == scrollOrientation);
                generalHolder.landscapeSwitch.setOnCheckedChangeListener(new ModeSwitchCheckListener(this, generalHolder));
                generalHolder.landscapeSwitch.setVisibility(View.VISIBLE);
            } else {
                generalHolder.landscapeSwitch.setVisibility(View.GONE);
            }
            // 1 = horizontal scrolling, 2 = vertical scrolling
            if (0 == mode) {
                // Each mode reads its own stored direction: mode 0 getScrollDirection, mode 2
                // getScrollDirectionPaged, anything else getScrollDirectionDefault; a value other
                // than 1 or 2 leaves both labels unselected.
                int direction = ThemeManager.INSTANCE.getScrollDirection();
                generalHolder.horizontalScrollText.setSelected(1 == direction);
                generalHolder.verticalScrollText.setSelected(2 == direction);
            } else if (2 == mode) {
                int direction = ThemeManager.INSTANCE.getScrollDirectionPaged();
                generalHolder.horizontalScrollText.setSelected(1 == direction);
                generalHolder.verticalScrollText.setSelected(2 == direction);
            } else {
                int direction = ThemeManager.INSTANCE.getScrollDirectionDefault();
                generalHolder.horizontalScrollText.setSelected(1 == direction);
                generalHolder.verticalScrollText.setSelected(2 == direction);
            }
            // The selection state of both labels comes only from ThemeManager above; the listeners
            // are replaced on each bind like the others.
            generalHolder.horizontalScrollText.setOnClickListener(new ReadModeClickListener(this, generalHolder));
            generalHolder.verticalScrollText.setOnClickListener(new NightModeClickListener(this, generalHolder));
            generalHolder.resetText.setOnClickListener(new PaperModeClickListener(this, generalHolder));
            if (ThemeManager.INSTANCE.isNightMode()) {
                // One ColorStateList is reused for the switch drawables and the info icon in night
                // mode.
                ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.color_8c8c8f);
                ViewUtils.setDrawableTint(generalHolder.systemBrightnessSwitch, colorStateList);
                generalHolder.systemBrightnessSwitch.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f));
                generalHolder.brightnessSeekBar.setProgressBackgroundTintList(ContextCompat.getColorStateList(context, R.color.color_3b3b3d));
                ViewUtils.setDrawableTint(generalHolder.eyeCareSwitch, colorStateList);
                generalHolder.eyeCareSwitch.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f));
                generalHolder.eyeCareInfoIcon.setImageTintList(colorStateList);
                ViewUtils.setDrawableTint(generalHolder.landscapeSwitch, colorStateList);
                generalHolder.landscapeSwitch.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f));
                generalHolder.horizontalScrollText.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.color_4d8c8c8f));
                generalHolder.horizontalScrollText.setTextColor(ContextCompat.getColorStateList(context, R.color.scroll_direction_text_night_color));
                generalHolder.verticalScrollText.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.color_4d8c8c8f));
                generalHolder.verticalScrollText.setTextColor(ContextCompat.getColorStateList(context, R.color.scroll_direction_text_night_color));
                generalHolder.resetText.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f));
            } else {
                ViewUtils.setDrawableTint(generalHolder.systemBrightnessSwitch, null);
                generalHolder.systemBrightnessSwitch.setTextColor(ContextCompat.getColor(context, R.color.color_1f2129));
                generalHolder.brightnessSeekBar.setProgressBackgroundTintList(null);
                ViewUtils.setDrawableTint(generalHolder.eyeCareSwitch, null);
                generalHolder.eyeCareSwitch.setTextColor(ContextCompat.getColor(context, R.color.color_1f2129));
                generalHolder.eyeCareInfoIcon.setImageTintList(null);
                ViewUtils.setDrawableTint(generalHolder.landscapeSwitch, null);
                generalHolder.landscapeSwitch.setTextColor(ContextCompat.getColor(context, R.color.color_1f2129));
                generalHolder.horizontalScrollText.setBackgroundTintList(null);
                generalHolder.horizontalScrollText.setTextColor(ContextCompat.getColorStateList(context, R.color.scroll_direction_text_color));
                generalHolder.verticalScrollText.setBackgroundTintList(null);
                generalHolder.verticalScrollText.setTextColor(ContextCompat.getColorStateList(context, R.color.scroll_direction_text_color));
                generalHolder.resetText.setTextColor(ContextCompat.getColor(context, R.color.color_121217));
            }
        }
    }

    /**
     * Holds the text page views; the font labels in its FlowLayout are created once here, not on
     * bind, so a reused holder keeps the same labels.
     */
    public static class TextHolder extends RecyclerView.ViewHolder {

        public ImageView scaleInIcon;
        public ImageView scaleOutIcon;
        public SeekBar textSizeSeekBar;
        public FlowLayout fontFlowLayout;
        public TextView resetText;
        /**
         * Set on each bind; FontClickListener reads it when a font label is tapped.
         */
        public FontListener fontListener;

        public TextHolder(View itemView) {
            super(itemView);
            scaleInIcon = itemView.findViewById(R.id.iv_scale_in);
            scaleOutIcon = itemView.findViewById(R.id.iv_scale_out);
            textSizeSeekBar = itemView.findViewById(R.id.pb_text_size);
            resetText = itemView.findViewById(R.id.tv_reset);
            fontFlowLayout = itemView.findViewById(R.id.fl_font);
            // Labels are built only when the layout has fl_font and DeviceUtils.fonts has entries;
            // otherwise refreshSelectedFont finds no labels to mark.
            if (fontFlowLayout != null) {
                Set<Map.Entry<String, String>> fonts = DeviceUtils.fonts.entrySet();
                if (!fonts.isEmpty()) {
                    Context context = fontFlowLayout.getContext();
                    // Dimensions are converted to pixels once and shared by every label: dp_12 for
                    // side padding and for side and bottom margins, dp_32 for the fixed height.
                    int fontPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
                    int fontHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_32);
                    int fontHorizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
                    for (Map.Entry<String, String> entry : fonts) {
                        // Only the map's value is used, both as the label text and as the family
                        // name for Typeface.create; the key is ignored.
                        String fontName = entry.getValue();
                        TextView tvFont = new TextView(context);
                        tvFont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                        tvFont.setTextColor(ContextCompat.getColorStateList(context, R.color.read_font_text_color));
                        tvFont.setBackgroundResource(R.drawable.bg_font_selector);
                        tvFont.setPadding(fontPadding, 0, fontPadding, 0);
                        tvFont.setGravity(Gravity.CENTER);
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, fontHeight);
                        params.leftMargin = fontHorizontalMargin;
                        params.rightMargin = fontHorizontalMargin;
                        params.bottomMargin = fontPadding;
                        tvFont.setLayoutParams(params);
                        // Capitalize the first letter of the font name
                        tvFont.setText(TextUtils.isEmpty(fontName) ? "" : Character.isLowerCase(fontName.charAt(0)) ? (char) (fontName.charAt(0) - 32) + fontName.substring(1) : fontName);
                        // The raw name, not the capitalized label, goes to Typeface.create and
                        // FontClickListener; e.g. "serif" shows as "Serif" but is saved as
                        // "serif".
                        Typeface typeface = Typeface.create(fontName, Typeface.NORMAL);
                        // The Typeface tag marks the view as a font label and is what
                        // refreshSelectedFont compares with ThemeManager's current typeface.
                        tvFont.setTag(typeface);
                        tvFont.setTypeface(typeface);
                        tvFont.setOnClickListener(new FontClickListener(this, fontName));
                        fontFlowLayout.addView(tvFont);
                    }
                }
            }
        }

        /**
         * Called on each bind and after a font click; reads the typeface and night flag once, then
         * restyles every tagged label.
         */
        public void refreshSelectedFont() {
            if (null == fontFlowLayout) {
                return;
            }
            Context context = fontFlowLayout.getContext();
            Typeface currentTypeface = ThemeManager.INSTANCE.getTypeface();
            boolean nightMode = ThemeManager.INSTANCE.isNightMode();
            int childCount = fontFlowLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = fontFlowLayout.getChildAt(i);
                Object tag = child.getTag();
                // Children without a Typeface tag are left untouched.
                if (!(tag instanceof Typeface)) {
                    continue;
                }
                if (child instanceof TextView) {
                    TextView tvFont = (TextView) child;
                    if (nightMode) {
                        tvFont.setTextColor(ContextCompat.getColorStateList(context, R.color.read_font_text_color_night));
                        child.setBackgroundResource(R.drawable.bg_font_selector_night);
                    } else {
                        tvFont.setTextColor(ContextCompat.getColorStateList(context, R.color.read_font_text_color));
                        child.setBackgroundResource(R.drawable.bg_font_selector);
                    }
                    // Selection relies on Typeface.equals, so a label is selected only when the
                    // current typeface compares equal to the one created for it; getTypeface()
                    // must not return null here.
                    child.setSelected(currentTypeface.equals(tag));
                }
            }
        }

        /**
         * Declares nothing; it only types the fontListener field.
         */
        public interface FontListener {
        }
    }

    /**
     * Holds the general page views found by id; the constructor also places the eye-care info icon
     * next to the switch's text.
     */
    public static class GeneralHolder extends RecyclerView.ViewHolder {

        public Switch systemBrightnessSwitch;
        public SeekBar brightnessSeekBar;
        public Switch eyeCareSwitch;
        public ImageView eyeCareInfoIcon;
        public Switch landscapeSwitch;
        public TextView horizontalScrollText;
        public TextView verticalScrollText;
        public TextView resetText;

        public GeneralHolder(View itemView) {
            super(itemView);
            systemBrightnessSwitch = itemView.findViewById(R.id.sw_system_brightness);
            brightnessSeekBar = itemView.findViewById(R.id.pb_brightness);
            eyeCareSwitch = itemView.findViewById(R.id.sw_eye_care);
            eyeCareInfoIcon = itemView.findViewById(R.id.iv_about_eye_care);
            landscapeSwitch = itemView.findViewById(R.id.sw_landscape);
            horizontalScrollText = itemView.findViewById(R.id.tv_horizontal_scroll);
            verticalScrollText = itemView.findViewById(R.id.tv_vertical_scroll);
            resetText = itemView.findViewById(R.id.tv_reset);
            // Place the info icon right after the end of the eye-care switch's text
            int marginStart = ((ConstraintLayout.LayoutParams) eyeCareSwitch.getLayoutParams()).getMarginStart();
            Drawable start = eyeCareSwitch.getCompoundDrawablesRelative()[0];
            if (null != start) {
                marginStart += start.getBounds().width();
            }
            marginStart += eyeCareSwitch.getCompoundDrawablePadding();
            CharSequence text = eyeCareSwitch.getText();
            // A null text is measured as empty, adding 0 width.
            if (null == text) {
                text = "";
            }
            marginStart += (int) eyeCareSwitch.getPaint().measureText(text, 0, text.length());
            marginStart += com.blankj.utilcode.util.SizeUtils.dp2px(8f);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) eyeCareInfoIcon.getLayoutParams();
            lp.setMarginStart(marginStart);
            // Setting the params back applies the new margin at the next layout.
            eyeCareInfoIcon.setLayoutParams(lp);
        }
    }

    /**
     * Declares nothing; it only types the host field.
     */
    public interface ReadSettingCallback {
    }
}

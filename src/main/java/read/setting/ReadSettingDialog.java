/*
 * Bottom-anchored reading settings sheet: a ViewPager2 of setting pages supplied by
 * ReadSettingAdapter, a tab strip and an eye-care overlay. newInstance stores the listener and
 * mode before showing, and onViewCreated reads both to build the adapter, label the tabs and pick
 * the palette. The mode decides tab visibility, the labels and the sheet height. Page listeners
 * reach back into the dialog through the Host wrapper, for example to refresh the eye-care
 * overlay. They report changes through ReadSettingListener, which also hears when the sheet is
 * dismissed.
 */
package read.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.preferences.ThemeManager;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.draletro.reader.books.R;
import com.draletro.reader.read.common.view.EyeCareView;

public class ReadSettingDialog extends DialogFragment {
    /**
     * This mode gets the orientation-dependent sheet height, a hidden tab strip and the
     * MotionLayout orientation sync in onConfigurationChanged.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * May be null; onDismiss and the page listeners check it before calling.
     */
    public ReadSettingListener listener;
    public ConstraintLayout contentLayout;
    public TabLayout tabLayout;
    public EyeCareView eyeCareView;

    public ReadSettingAdapter pagerAdapter;
    /**
     * Defaults to 1 unless set through newInstance. Modes 1 and 2 show the tab strip with text and
     * advanced labels, and any other value hides it.
     */
    public int mode = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentLayout = view.findViewById(R.id.cl_content);

        ViewPager2 viewPager = view.findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(1);
        // Host wraps this dialog so page listeners can cast the adapter's host back, then call
        // updateEyeCareView or use its child fragment manager.
        viewPager.setAdapter(pagerAdapter = new ReadSettingAdapter(getContext(), listener, new Host(this), mode));

        tabLayout = view.findViewById(R.id.tabLayout);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                int text;
                // With mode 1 or 2, tab 0 reads text and the rest read advanced; any other mode
                // labels every tab advanced, and the strip is hidden below.
                if(1 == mode || 2 == mode){
                    text = position == 0 ? R.string.text : R.string.advanced;
                }else{
                    text = R.string.advanced;
                }
                // Each tab gets a custom TextView label from createTabView instead of plain tab
                // text.
                tab.setCustomView(createTabView(tabLayout.getContext(), text));
            }
        });
        tabLayoutMediator.attach();

        if(1 == mode || 2 == mode){
            tabLayout.setVisibility(View.VISIBLE);
        }else{
            tabLayout.setVisibility(View.GONE);
        }

        eyeCareView = view.findViewById(R.id.v_eye_care);

        Context context = getContext();
        if(context != null){
            // Night mode tints the content background and switches the indicator and tab text
            // colors. Day mode removes the tint so the layout's own background shows.
            if (ThemeManager.instance.isNightMode()) {
                contentLayout.setBackgroundTintList(
                        androidx.core.content.ContextCompat.getColorStateList(context, R.color.color_141414)
                );
                tabLayout.setSelectedTabIndicatorColor(
                        androidx.core.content.ContextCompat.getColor(context, R.color.color_8c8c8f)
                );
                tabLayout.setTabTextColors(androidx.core.content.ContextCompat.getColor(context, R.color.color_5a5a5c), androidx.core.content.ContextCompat.getColor(context, R.color.color_8c8c8f));
            }else{
                contentLayout.setBackgroundTintList(null);
                tabLayout.setSelectedTabIndicatorColor(
                        androidx.core.content.ContextCompat.getColor(context, R.color.color_e5121217)
                );
                tabLayout.setTabTextColors(androidx.core.content.ContextCompat.getColor(context, R.color.color_99121217), androidx.core.content.ContextCompat.getColor(context, R.color.color_e5121217));
            }
        }


        // Syncs the overlay with the stored eye-care state without a toast, since nothing was
        // toggled.
        updateEyeCareView(false);
    }

    /**
     * Stores the listener and mode before show, so both are in place when onViewCreated runs. The
     * dialog is tagged pdf_read_setting in the fragment manager and is returned already shown.
     */
    public static ReadSettingDialog newInstance(
            FragmentManager fragmentManager,
            ReadSettingListener listener, int mode) {
        ReadSettingDialog dialog = new ReadSettingDialog();
        dialog.listener = listener;
        dialog.mode = mode;
        dialog.show(fragmentManager, "pdf_read_setting");
        return dialog;
    }

    /**
     * Shows or hides the overlay to match the stored eye-care flag. When updateToast is true it
     * also toasts the matching enable or disable message. It returns quietly before onViewCreated
     * has found the overlay.
     */
    public final void updateEyeCareView(boolean updateToast) {
        if (eyeCareView == null) {
            return;
        }
        int textId;
        if (ThemeManager.instance.isEyeCareEnabled()) {
            eyeCareView.setVisibility(View.VISIBLE);
            textId = R.string.eye_care_enable_toast;
        } else {
            eyeCareView.setVisibility(View.GONE);
            textId = R.string.eye_care_disable_toast;
        }
        if (updateToast) {
            ToastUtils.showShort(textId);
        }
    }

    /**
     * Builds a wrap-content tab label: 20sp medium sans-serif, centred horizontally and
     * bottom-aligned. Its color state list has night and day variants, so selected and unselected
     * tabs can differ.
     */
    private TextView createTabView(Context context, int text) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setTextColor(androidx.core.content.ContextCompat.getColorStateList(context,
                ThemeManager.instance.isNightMode() ?
                        R.color.read_setting_tab_text_night : R.color.read_setting_tab_text));
        textView.setText(text);
        return textView;
    }

    /**
     * Pins the dialog window to the bottom at full width, with a transparent background and no
     * dim, and sets the content's minimum height by mode and orientation. It does nothing while
     * there is no dialog or window.
     */
    public final void applyDialogLayout() {
        Dialog dialog = getDialog();
        if (dialog == null) return;

        Window window = dialog.getWindow();
        if (window == null) return;
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int orientation = this.getResources().getConfiguration().orientation;
        int height;

        // Mode 0 uses dp_272 in landscape and dp_370 otherwise; every other mode uses dp_314 in
        // both orientations.
        if(mode == 0){
            if (Configuration.ORIENTATION_LANDSCAPE == orientation){
                height = getResources().getDimensionPixelSize(R.dimen.dp_272);
            } else {
                height = getResources().getDimensionPixelSize(R.dimen.dp_370);
            }
        }else{
            height = getResources().getDimensionPixelSize(R.dimen.dp_314);
        }

        // contentLayout is null until onViewCreated, so an earlier call adjusts only the window.
        if (contentLayout != null) {
            contentLayout.setMinHeight(height);
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height wraps the content, so the minimum height set above decides the sheet size.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.verticalMargin = 0f;
        params.dimAmount = 0f;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog and its window exist, so the layout is applied on first show.
        applyDialogLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the layout because the mode 0 height depends on orientation.
        applyDialogLayout();
        ViewGroup ViewGroup = contentLayout;
        if (ViewGroup == null || pagerAdapter == null) return;

        // Posted to the next animation frame so the pager's first page has been laid out in the
        // new configuration before its holder is looked up.
        ViewGroup.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                final int LANDSCAPE_PROGRESS = 1;
                final int PORTRAIT_PROGRESS = 0;
                RecyclerView recyclerView = pagerAdapter.recyclerView;
                // Only mode 0 syncs its first page. If that page's root view is a MotionLayout,
                // progress 1 shows the landscape end state and 0 the portrait start state; any
                // other orientation leaves it unchanged.
                if (mode == DEFAULT_MODE && recyclerView != null) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                    if (holder != null) {
                        View view = holder.itemView;
                        if (view instanceof MotionLayout) {
                            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ((MotionLayout) view).setProgress(LANDSCAPE_PROGRESS);

                            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                ((MotionLayout) view).setProgress(PORTRAIT_PROGRESS);

                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_read_setting, container, false);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells the listener the sheet closed, however it was dismissed.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Events raised by the settings listeners in this package. FontSizeSeekListener raises
     * onFontSizeChanged with the same progress it stores as brightness.
     */
    public interface ReadSettingListener {
        void onSeekFinished();

        // 字号变化
        void onFontSizeChanged(int fontSize);

        // 换了不同倍率的字体大小
        void onFontScaleChanged(float fontScale);

        // 切换字体了
        void onFontFamilyChanged(String fontFamily);

        // 字体和字号恢复了默认
        void onFontReset();

        /**
         * onNightModeChanged carries the system-brightness switch state from
         * NightModeCheckListener, and onModeSelected follows each style choice.
         */
        void onEyeCareChanged(boolean enable);
        void onNightModeChanged(boolean enable);
        void onPageStyleChanged();

        void onModeSelected();

        void onDismiss();
    }
    /**
     * Minimal ReadSettingAdapter.ReadSettingCallback that only carries the dialog. Listeners cast
     * the adapter's host to this type to reach the dialog, so the host given to the adapter must
     * be a Host.
     */
    static class Host implements ReadSettingAdapter.ReadSettingCallback {
        final ReadSettingDialog dialog;

        Host(ReadSettingDialog dialog) {
            this.dialog = dialog;
        }
    }
}

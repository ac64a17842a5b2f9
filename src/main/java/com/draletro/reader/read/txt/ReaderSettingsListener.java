/*
 * Acts on reading-settings dialog callbacks for a ReaderFragment. A mode change rebuilds the
 * layout manager, and a dismissal is passed on to the fragment. Font family, font scale and font
 * reset all refresh page state through ReaderFragment.updatePageState. Brightness is written to
 * the activity window only while the activity exists and is not finishing. Font, brightness,
 * font-size and eye-care callbacks each first report a click event built from the view model's
 * bookId, its source name and the optional analyticsParams.
 */
package com.draletro.reader.read.txt;

import android.app.Activity;

import analytics.AnalyticsEvent;
import app.preferences.ThemeManager;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.util.ScreenBrightnessUtils;
import read.setting.ReadSettingDialog;

/**
 * 主界面设置对话框回调
 * **/
public final class ReaderSettingsListener implements ReadSettingDialog.ReadSettingListener {

    private final ReaderFragment fragment;

    public ReaderSettingsListener(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onModeSelected() {
        fragment.updateLayoutManager();
    }

    @Override
    public void onSeekFinished() {
    }

    @Override
    public void onDismiss() {
        fragment.onSettingDismissed();
    }

    @Override
    public void onNightModeChanged(boolean nightMode) {
        Activity activity = fragment.getActivity();
        // Returns early when the fragment is detached or its activity is closing, so no window is
        // touched.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (nightMode) {
            // The system value set here is replaced at once by the -1 call below, so only -1
            // stays in effect.
            ScreenBrightnessUtils.setBrightness(activity.getWindow(),
                    ScreenBrightnessUtils.getCurrentBrightness());
            // -1 表示跟随系统亮度
            ScreenBrightnessUtils.setBrightness(activity.getWindow(), -1);
        } else {
            // Day mode restores the brightness value saved in ThemeManager.
            ScreenBrightnessUtils.setBrightness(activity.getWindow(),
                    ThemeManager.INSTANCE.getBrightness());
        }
    }

    @Override
    public void onFontFamilyChanged(String fontFamily) {
        ReaderViewModel viewModel = fragment.getViewModel();
        String eventName = "f_C_reading_font";
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = eventName;
        event.eventType = "C";
        event.uiName = "font";
        event.pageName = "reading";
        event.pageId = viewModel.bookId;
        event.pageType = viewModel.getSourceName();
        AnalyticsParams params1 = viewModel.analyticsParams;
        // analyticsParams may be null. The session id, block title and block id then stay null,
        // and the event is still reported.
        event.sessionId = params1 != null ? params1.getPsid() : null;
        AnalyticsParams params2 = viewModel.analyticsParams;
        event.blockTitle = params2 != null ? params2.getBlockTitle() : null;
        AnalyticsParams params3 = viewModel.analyticsParams;
        event.blockId = params3 != null ? params3.getBlockId() : null;
        event.report();
        // updatePageState is static and takes the fragment explicitly. It runs after the event has
        // been reported.
        ReaderFragment.updatePageState(fragment);
    }

    @Override
    public void onFontSizeChanged(int size) {
        ReaderViewModel viewModel = fragment.getViewModel();
        // The size argument is passed straight to setBrightness, and the event reported here is
        // the brightness click.
        String eventName = "f_C_reading_brightness";
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = eventName;
        event.eventType = "C";
        event.uiName = "brightness";
        event.pageName = "reading";
        event.pageId = viewModel.bookId;
        event.pageType = viewModel.getSourceName();
        AnalyticsParams params1 = viewModel.analyticsParams;
        event.sessionId = params1 != null ? params1.getPsid() : null;
        AnalyticsParams params2 = viewModel.analyticsParams;
        event.blockTitle = params2 != null ? params2.getBlockTitle() : null;
        AnalyticsParams params3 = viewModel.analyticsParams;
        event.blockId = params3 != null ? params3.getBlockId() : null;
        event.report();
        Activity activity = fragment.getActivity();
        // The activity check comes after the event is sent, so the event is reported even when the
        // activity is finishing and the window is left alone.
        if (activity != null && !activity.isFinishing()) {
            ScreenBrightnessUtils.setBrightness(activity.getWindow(), size);
        }
    }

    @Override
    public void onFontScaleChanged(float scale) {
        ReaderViewModel viewModel = fragment.getViewModel();
        String eventName = "f_C_reading_fontSize";
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = eventName;
        event.eventType = "C";
        event.uiName = "fontSize";
        event.pageName = "reading";
        event.pageId = viewModel.bookId;
        event.pageType = viewModel.getSourceName();
        AnalyticsParams params1 = viewModel.analyticsParams;
        event.sessionId = params1 != null ? params1.getPsid() : null;
        AnalyticsParams params2 = viewModel.analyticsParams;
        event.blockTitle = params2 != null ? params2.getBlockTitle() : null;
        AnalyticsParams params3 = viewModel.analyticsParams;
        event.blockId = params3 != null ? params3.getBlockId() : null;
        event.report();
        // Uses the same refresh as the font family and font reset callbacks.
        ReaderFragment.updatePageState(fragment);
    }

    @Override
    public void onFontReset() {
        // A reset only refreshes pages and reports no event.
        ReaderFragment.updatePageState(fragment);
    }

    @Override
    public void onPageStyleChanged() {

    }

    @Override
    public void onEyeCareChanged(boolean active) {
        ReaderViewModel viewModel = fragment.getViewModel();
        String eventName = "f_C_reading_eyePro";
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = eventName;
        event.eventType = "C";
        event.uiName = "eyePro";
        event.pageName = "reading";
        event.pageId = viewModel.bookId;
        event.pageType = viewModel.getSourceName();
        AnalyticsParams params1 = viewModel.analyticsParams;
        event.sessionId = params1 != null ? params1.getPsid() : null;
        AnalyticsParams params2 = viewModel.analyticsParams;
        event.blockTitle = params2 != null ? params2.getBlockTitle() : null;
        AnalyticsParams params3 = viewModel.analyticsParams;
        event.blockId = params3 != null ? params3.getBlockId() : null;
        event.report();
        // The new eye-care state goes to the fragment after the event is reported.
        fragment.applyEyeCare(active);
    }

}

/*
 * Applies choices from the reading settings dialog to the reader. Font and scale changes go to the
 * theme manager and re-paginate through the controller, while brightness and eye-care changes act
 * on the window. Several handlers log analytics events. The font family and font scale handlers
 * build their event by hand from the book's identifiers.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import android.os.Build;
import android.view.View;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.util.ScreenBrightnessUtils;
import com.draletro.reader.read.common.view.EyeCareView;
import analytics.AnalyticsEvent;
import analytics.ReadingEvents;
import app.book.Book;
import app.preferences.ThemeManager;
import read.setting.ReadSettingDialog;

public final class ReaderSettingsListener implements ReadSettingDialog.ReadSettingListener {
    public final EPubReaderActivity activity;

    public ReaderSettingsListener(final EPubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        final View decorView = this.activity.getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        // Restores the window's system UI flags when the dialog closes, using a different flag set
        // from API level 23 onward.
        decorView.setSystemUiVisibility((Build.VERSION.SDK_INT >= 23) ? 11524 : 3332);
    }

    @Override
    public void onEyeCareChanged(final boolean b) {
        final EPubReaderActivity activity = this.activity;
        final int defaultValue = EPubReaderActivity.DEFAULT_VALUE;
        if (b) {
            // A true value shows the eye-care overlay and false hides it; the event is logged in
            // both cases when a book is loaded.
            EyeCareView.show(activity, 38);
        }
        else {
            EyeCareView.hide(activity);
        }
        final Book bookFile = activity.bookFile;
        if (bookFile != null) {
            ReadingEvents.logEyeProtect(activity, bookFile);
        }
    }

    @Override
    public void onFontFamilyChanged(final String s) {
        Intrinsics.checkNotNullParameter(s, "fontFamily");
        // The font is stored in the theme first, so that reloadPages lays out the text with the
        // new font.
        ThemeManager.INSTANCE.setFontName(s);
        final EPubReaderController readerPresenter = this.activity.readerPresenter;
        if (readerPresenter != null) {
            readerPresenter.reloadPages();
        }
        final EPubReaderActivity activity = this.activity;
        final Book bookFile = activity.bookFile;
        if (bookFile == null) {
            return;
        }
        final String pageId = bookFile.fileId;
        final String sessionId = bookFile.placementId;
        String blockTitle = bookFile.blockTitle;
        String blockId = bookFile.blockId;
        // Built-in books are reported with "preinstalled" as block title and id, which also means
        // the all-null check below never skips them.
        if (bookFile.isBuiltIn()) {
            blockTitle = "preinstalled";
            blockId = "preinstalled";
        }
        // The event is sent only if at least one of page id, session id, block id or block title
        // is present.
        final boolean b = pageId == null && sessionId == null && blockId == null && blockTitle == null;
        int n = 0;
        if (b) {
            n = 1;
        }
        if (n != 0) {
            return;
        }
        final AnalyticsEvent event = new AnalyticsEvent(activity);
        event.eventName = "f_C_reading_font";
        event.eventType = "C";
        event.pageName = "reading";
        event.pageType = ReadingEvents.sourceOf(bookFile);
        event.pageId = pageId;
        event.uiName = "font";
        event.sessionId = sessionId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    @Override
    public void onFontReset() {
        final EPubReaderController readerPresenter = this.activity.readerPresenter;
        if (readerPresenter != null) {
            // Re-paginates with the current theme settings; nothing is logged.
            readerPresenter.reloadPages();
        }
    }

    @Override
    public void onFontScaleChanged(final float n) {
        // Follows the same flow as onFontFamilyChanged: store the scale, re-paginate, then send a
        // font-size event unless all identifiers are null.
        ThemeManager.INSTANCE.setFontScale(n);
        final EPubReaderController readerPresenter = this.activity.readerPresenter;
        if (readerPresenter != null) {
            readerPresenter.reloadPages();
        }
        final EPubReaderActivity activity = this.activity;
        final Book bookFile = activity.bookFile;
        if (bookFile == null) {
            return;
        }
        final String pageId = bookFile.fileId;
        final String sessionId = bookFile.placementId;
        String blockTitle = bookFile.blockTitle;
        String blockId = bookFile.blockId;
        if (bookFile.isBuiltIn()) {
            blockTitle = "preinstalled";
            blockId = "preinstalled";
        }
        final boolean b = pageId == null && sessionId == null && blockId == null && blockTitle == null;
        int n2 = 0;
        if (b) {
            n2 = 1;
        }
        if (n2 != 0) {
            return;
        }
        final AnalyticsEvent event = new AnalyticsEvent(activity);
        event.eventName = "f_C_reading_fontSize";
        event.eventType = "C";
        event.pageName = "reading";
        event.pageType = ReadingEvents.sourceOf(bookFile);
        event.pageId = pageId;
        event.uiName = "fontSize";
        event.sessionId = sessionId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    @Override
    public void onFontSizeChanged(final int n) {
        // Passes the value straight to the window brightness and logs a brightness event.
        ScreenBrightnessUtils.setBrightness(this.activity.getWindow(), n);
        final EPubReaderActivity activity = this.activity;
        final Book bookFile = activity.bookFile;
        if (bookFile != null) {
            ReadingEvents.logBrightness(activity, bookFile);
        }
    }

    @Override
    public void onModeSelected() {
        final EPubReaderController readerPresenter = this.activity.readerPresenter;
        if (readerPresenter != null) {
            // Applies the theme's default scroll direction to the page view, then logs a page-up
            // event with the application context.
            readerPresenter.pageView.setScrollDirection(ThemeManager.INSTANCE.getScrollDirectionDefault());
        }
        final EPubReaderActivity activity = this.activity;
        final Book bookFile = activity.bookFile;
        if (bookFile != null) {
            ReadingEvents.logPageUp(activity.getApplicationContext(), bookFile);
        }
    }

    @Override
    public void onNightModeChanged(final boolean b) {
        Window window;
        int brightness;
        // In night mode the brightness is first set to the current value and then to -1. Otherwise
        // the theme's stored brightness is applied.
        if (b) {
            ScreenBrightnessUtils.setBrightness(this.activity.getWindow(), ScreenBrightnessUtils.getCurrentBrightness());
            window = this.activity.getWindow();
            brightness = -1;
        }
        else {
            window = this.activity.getWindow();
            brightness = ThemeManager.INSTANCE.getBrightness();
        }
        ScreenBrightnessUtils.setBrightness(window, brightness);
    }

    @Override
    public void onPageStyleChanged() {
    }

    @Override
    public void onSeekFinished() {
        final EPubReaderActivity activity = this.activity;
        final Book bookFile = activity.bookFile;
        if (bookFile != null) {
            // Logs a brightness event when the dialog's seek finishes; the brightness itself is
            // changed in onFontSizeChanged.
            ReadingEvents.logBrightness(activity, bookFile);
        }
    }
}

/*
 * Applies changes from the reading settings dialog to the reader activity: window brightness,
 * orientation, scroll direction and the eye-care overlay, logging analytics for several of them.
 * Font scale, font family and font reset are ignored. On dismiss it reapplies the system UI
 * visibility flags.
 */
package app.reader;

import android.content.Context;
import android.os.Build;
import android.view.Window;

import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;
import com.draletro.reader.read.common.view.EyeCareView;

import analytics.ReadingEvents;
import analytics.AnalyticsEvent;
import app.book.Book;
import app.preferences.ThemeManager;
import com.draletro.reader.books.lighthouse.basic.util.ScreenBrightnessUtils;
import read.setting.ReadSettingDialog;

public class ReaderSettingsListener implements ReadSettingDialog.ReadSettingListener {
    public final MuPDFReaderActivity activity;

    public ReaderSettingsListener(MuPDFReaderActivity host) {
        super();
        this.activity = host;
    }

    @Override
    public void onFontSizeChanged(int progress) {
        // The progress value is applied as the window brightness.
        ScreenBrightnessUtils.setBrightness(activity.getWindow(), progress);
    }

    @Override
    public void onNightModeChanged(boolean night) {
        Window window;
        int brightness;
        // Night mode first applies the current brightness from ScreenBrightnessUtils and then -1;
        // day mode restores the brightness stored by ThemeManager.
        if (night) {
            ScreenBrightnessUtils.setBrightness(activity.getWindow(), ScreenBrightnessUtils.getCurrentBrightness());
            window = activity.getWindow();
            brightness = -1;
        } else {
            window = activity.getWindow();
            brightness = ThemeManager.INSTANCE.getBrightness();
        }
        ScreenBrightnessUtils.setBrightness(window, brightness);
    }

    @Override
    public void onPageStyleChanged() {
        int o = ThemeManager.INSTANCE.getOrientation();
        activity.setRequestedOrientation(o);
        MuPDFReaderActivity host2 = activity;
        // The reader view is reoriented only once the document core and view exist, while the
        // activity orientation is always requested.
        if (host2.core != null && host2.readerView != null) {
            host2.readerView.setScreenOrientation(o, true);
        }
        // Only orientation value 0 with an open book sends the f_C_reading_hori event; built-in
        // books report "preinstalled" for both from and chapter id.
        if (o == 0 && activity.bookRecord != null) {
            Context context = activity.getApplicationContext();
            Book book = activity.bookRecord;
            AnalyticsEvent event = new AnalyticsEvent(context);
            event.eventName = "f_C_reading_hori";
            event.eventType = "C";
            event.pageName = "reading";
            event.source = ReadingEvents.sourceOf(book);
            event.bookId = book.fileId;
            event.action = "hori";
            event.bookType = book.getFileType();
            event.from = book.isBuiltIn() ? "preinstalled" : book.blockTitle;
            event.chapterId = !book.isBuiltIn() ? book.chapterId : "preinstalled";
            event.send();
        }
    }

    @Override
    public void onModeSelected() {
        if (activity.readerView != null) {
            activity.readerView.setScrollDirection(ThemeManager.INSTANCE.getScrollDirection());
        }
        // The page-up event is logged even when the reader view is null.
        ReadingEvents.logPageUp(activity.getApplicationContext(), activity.bookRecord);
    }

    @Override
    public void onFontScaleChanged(float scale) {
    }

    @Override
    public void onFontFamilyChanged(String newFace) {
    }

    @Override
    public void onEyeCareChanged(boolean enable) {
        MuPDFReaderActivity host = activity;
        if (enable) {
            EyeCareView.show(host, 0x26);
        } else {
            EyeCareView.hide(host);
        }
        // Logged for both enable and disable, but only with an open book.
        if (activity.bookRecord != null) {
            ReadingEvents.logEyeProtect(activity.getApplication(), activity.bookRecord);
        }
    }

    @Override
    public void onSeekFinished() {
        Book book = activity.bookRecord;
        if (book != null) {
            // Runs when a seek finishes, logging a brightness event only with an open book.
            ReadingEvents.logBrightness(activity, book);
        }
    }

    @Override
    public void onFontReset() {
    }

    @Override
    public void onDismiss() {
        // Different flag sets are applied on API 23 and above than below it.
        activity.getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= 23 ? 11524 : 3332);
    }
}

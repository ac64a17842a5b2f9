package androidx.activity;

import com.draletro.reader.basic.constant.BookFileSource;

import app.book.Book;
import app.device.AppInfo;
import app.preferences.ThemeManager;
import app.repository.RemoteConfigManager2;

/**
 * The app's own small helpers that the build placed under this package: the ad unit ids for the
 * banner and the rewarded video (the debug builds use a placeholder id, release builds the
 * documented test ids, as AdvertiseFactory does for its native ads), whether a local book shows
 * the banner, and the volume-key page-turn setting.
 */
public final class ReaderSettings {

    private ReaderSettings() {
    }

    private static boolean debug() {
        int mode = AppInfo.getInstance().debugMode;
        return mode == 1 || mode == 2;
    }

    /** Banner ad unit id. */
    public static String bannerAdUnitId() {
        return debug() ? "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX" : "ca-app-pub-3940256099942544/6300978111";
    }

    /** Rewarded video ad unit id. */
    public static String rewardedAdUnitId() {
        return debug() ? "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX" : "ca-app-pub-3940256099942544/5224354917";
    }

    /** Rewarded video ad unit id of the offline-reading reward. */
    public static String offlineRewardAdUnitId() {
        return debug() ? "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX" : "ca-app-pub-3940256099942544/5224354917";
    }

    /** Whether the reader shows the banner for this book: the user's own files, while banners are on. */
    public static boolean showsBanner(Book book) {
        if (book == null || BookFileSource.OWN != book.source) return false;
        return RemoteConfigManager2.INSTANCE.withUserConfigSync(configs -> configs.getBannerAdConfig()) > 0;
    }

    /** Whether the volume keys turn pages. */
    public static boolean volumeKeysTurnPages() {
        return ThemeManager.INSTANCE.getTurnPage();
    }
}

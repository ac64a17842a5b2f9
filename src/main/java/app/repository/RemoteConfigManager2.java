/*
 * Holds the app's current UserConfigs and rebuilds them from a cached global_config.json file
 * overlaid with Firebase Remote Config values. fetchRemoteConfig registers DEFAULT_CONFIG as
 * Firebase defaults, starts a fetch and queues background tasks; refreshConfig builds a new
 * configs object and swaps it into the static userConfigs field. Readers and the swap synchronize
 * on whichever object userConfigs references at that moment, so a reader that locked before a swap
 * keeps working on the old object.
 */
package app.repository;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.draletro.reader.basic.datasource.GlobalConfigStore;
import com.draletro.reader.basic.model.ChapterPreloadConfig;
import com.draletro.reader.basic.model.RewardAdConfig;
import com.draletro.reader.basic.model.UserConfigs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import app.api.NoteService;
import kotlin.io.CloseableKt;
import app.executor.ExecutorHolder;
import app.scheduler.ConfigFetchTask;
import app.storage.CachePathsKt;
import app.sync.FlagPostTask;
import kotlin.io.TextStreamsKt;
import app.util2.AppServices;
import app.util2.JsonUtil;

public final class RemoteConfigManager2 {
    /**
     * Sent to Firebase as the default text for explore_refresh.
     */
    private static final int EXPLORE_REFRESH_DEFAULT = 360;

    public static final GlobalConfigStore configDataSource = new GlobalConfigStore();

    /**
     * Starts as the shared defaults object; refreshConfig without force proceeds only while it
     * still equals those defaults.
     */
    public static UserConfigs userConfigs = GlobalConfigStore.defaultConfigs;
    public static final NoteService remoteConfigService;

    static {
        // The second null check inside the lock stops a second service being created if another
        // thread set noteService while this one waited.
        if (AppServices.noteService == null) {
            synchronized (NoteService.class) {
                if (AppServices.noteService == null) {
                    AppServices.noteService = AppServices.createService(NoteService.class);
                }
            }
        }
        remoteConfigService = AppServices.noteService;
    }

    private static final String FEATURE_OFFLINE = "read_offline";
    private static final String FEATURE_OFFLINE_JF = "read_offline_reward";

    private static final String FEATURE_EXPLORE_REFRESH = "explore_refresh";

    private static final String FEATURE_ONLINE_DOWNLOAD = "source";

    private static final String FEATURE_ENGINE_OPT = "third_results";

    /**
     * 预加载  默认3 1
     */
    private static final String FEATURE_PRELOAD = "preload";

    /**
     * Banner广告配置 默认0
     */
    private static final String FEATURE_BANNER = "banner";

    /**
     * 中插广告 默认0
     */
    private static final String FEATURE_INTERSTITIAL_FREQUENCY = "interstitial_frequency";

    /**
     * 原生广告 默认0
     */
    private static final String FEATURE_NATIVE = "native_frequency";

    /**
     * 激励广告 默认0,0,0
     */
    private static final String FEATURE_REWARDED = "rewarded";


    /**
     * Firebase in-app defaults, registered by fetchRemoteConfig; every value is text, with preload
     * as "start,end" and rewarded as three comma-separated numbers.
     */
    public static final Map<String, String> DEFAULT_CONFIG = MapsKt.mapOf(
            new kotlin.Pair<>(FEATURE_BANNER, "0"),
            new kotlin.Pair<>(FEATURE_INTERSTITIAL_FREQUENCY, "0"),
            new kotlin.Pair<>(FEATURE_OFFLINE, "0"),
            new kotlin.Pair<>(FEATURE_PRELOAD, "3,1"),
            new kotlin.Pair<>(FEATURE_ENGINE_OPT, "1"),
            new kotlin.Pair<>(FEATURE_NATIVE, "0"),
            new kotlin.Pair<>(FEATURE_REWARDED, "0,0,0"),
            new kotlin.Pair<>(FEATURE_ONLINE_DOWNLOAD, "0"),
            new kotlin.Pair<>(FEATURE_EXPLORE_REFRESH, String.valueOf(EXPLORE_REFRESH_DEFAULT))
    );

    public static final RemoteConfigManager2 INSTANCE = new RemoteConfigManager2();

    public static RemoteConfigManager2 getInstance() {
        return INSTANCE;
    }

    private static UserConfigs copyOfDefaults() {
        // Deep copy through a JSON round trip, so later setters change the copy and never the
        // shared defaults object.
        return JsonUtil.get().fromJson(JsonUtil.get().toJson(GlobalConfigStore.defaultConfigs), UserConfigs.class);
    }

    /** The current user configs; callers read them while holding their lock. */
    public final UserConfigs getUserConfigs() {
        return userConfigs;
    }

    /** Reads from the user configs under their lock. */
    public final <T> T withUserConfigSync(kotlin.jvm.functions.Function1<? super UserConfigs, ? extends T> block) {
        // The block runs under the lock of the configs object referenced at entry and receives
        // that same object.
        synchronized (userConfigs) {
            return block.invoke(userConfigs);
        }
    }

    /**
     * 同步刷新Config
     */
    public final void refreshConfig(boolean force) {
        // Without force, the refresh goes ahead only while userConfigs still equals the defaults,
        // so once a refresh has stored different configs, only a forced call rebuilds them.
        synchronized (userConfigs) {
            if (!force) {
                if (!Intrinsics.areEqual(userConfigs, GlobalConfigStore.defaultConfigs))
                    return;
            }
        }
        UserConfigs configs;
        try {
            // The base is a fresh defaults copy; it stays when the cache path is null, the file is
            // empty or the text parses to null.
            configs = copyOfDefaults();
            String path = CachePathsKt.getCacheFile("global_config.json");
            if (path != null) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(new File(path)), Charsets.UTF_8), 8192);
                String content;
                try {
                    // closeFinally closes the reader on both paths, passing the failure along on
                    // the error path.
                    content = TextStreamsKt.readText(reader);
                } catch (Throwable t) {
                    CloseableKt.closeFinally(reader, t);
                    throw t;
                }
                CloseableKt.closeFinally(reader, null);
                if (content.length() != 0) {
                    UserConfigs parsed = JsonUtil.get().fromJson(content, UserConfigs.class);
                    if (parsed != null) {
                        configs = parsed;
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure reading or parsing the file, such as a missing file, falls back to a
            // fresh defaults copy, so the Firebase overlay always has a base.
            configs = copyOfDefaults();
        }

        // offline
        {
            // Three states from two flags: read_offline not 1 gives 0, read_offline 1 with
            // read_offline_reward not 1 gives 1, both 1 give 2; a missing or non-numeric value
            // counts as not 1.
            Integer offlineOpen = StringsKt.toIntOrNull(FirebaseRemoteConfig.getInstance().getString(FEATURE_OFFLINE));
            Integer jz = StringsKt.toIntOrNull(FirebaseRemoteConfig.getInstance().getString(FEATURE_OFFLINE_JF));
            if (offlineOpen == null || offlineOpen != 1) {
                configs.setOfflineReading(0);
            } else if (jz == null || jz != 1) {
                configs.setOfflineReading(1);
            } else {
                configs.setOfflineReading(2);
            }
        }

        {// preload
            // Each part falls back on its own, e.g. "5,2" gives start 5 and end 2, "5" gives 5 and
            // the default end 1, "x,2" gives 3 and 2.
            List<String> preloadConfig = StringsKt.split(FirebaseRemoteConfig.getInstance().getString(FEATURE_PRELOAD), new String[]{","}, false, 0);
            String startValue = CollectionsKt.getOrNull(preloadConfig, 0);
            Integer start = startValue != null ? StringsKt.toIntOrNull(startValue) : null;
            if (null == start) {
                start = 3;
            }
            String endValue = CollectionsKt.getOrNull(preloadConfig, 1);
            Integer end = endValue != null ? StringsKt.toIntOrNull(endValue) : null;
            if (null == end) {
                end = 1;
            }
            configs.setPreLoadChapters(new ChapterPreloadConfig(start, end));
        }

        {// banner
            // A value that does not parse as an integer falls back to 0, here and in the
            // interstitial, native and source blocks below.
            Integer bannerAdConfig = StringsKt.toIntOrNull(FirebaseRemoteConfig.getInstance().getString(FEATURE_BANNER));
            configs.setBannerAdConfig(bannerAdConfig != null ? bannerAdConfig : 0);
        }

        {// interstitial
            Integer interConfig = StringsKt.toIntOrNull(FirebaseRemoteConfig.getInstance().getString(FEATURE_INTERSTITIAL_FREQUENCY));
            configs.setInterstitialAdConfig(interConfig != null ? interConfig : 0);
        }

        {// native
            Integer nativeConfig = StringsKt.toIntOrNull(FirebaseRemoteConfig.getInstance().getString(FEATURE_NATIVE));
            configs.setNativeFrequency(nativeConfig != null ? nativeConfig : 0);
        }

        {// reward
            // Three positions, each defaulting to 0 separately, e.g. "2,5" gives (2, 5, 0).
            List<String> rewardConfig = StringsKt.split(FirebaseRemoteConfig.getInstance().getString(FEATURE_REWARDED), new String[]{","}, false, 0);
            String interValue = CollectionsKt.getOrNull(rewardConfig, 0);
            Integer interConfig = interValue != null ? StringsKt.toIntOrNull(interValue) : null;
            String fPreValue = CollectionsKt.getOrNull(rewardConfig, 1);
            Integer fPreConfig = fPreValue != null ? StringsKt.toIntOrNull(fPreValue) : null;
            String fAfterValue = CollectionsKt.getOrNull(rewardConfig, 2);
            Integer fAfterConfig = fAfterValue != null ? StringsKt.toIntOrNull(fAfterValue) : null;
            configs.setRewardAdConfig(new RewardAdConfig(
                    interConfig != null ? interConfig : 0,
                    fPreConfig != null ? fPreConfig : 0,
                    fAfterConfig != null ? fAfterConfig : 0
            ));
        }

        {// onlinedownload
            // The Firebase key "source" sets the ad book source.
            Integer onlineDownload = StringsKt.toIntOrNull(FirebaseRemoteConfig.getInstance().getString(FEATURE_ONLINE_DOWNLOAD));
            configs.setAdBookSource(onlineDownload != null ? onlineDownload : 0);
        }

        // The swap holds the old object's lock, so it waits for readers in withUserConfigSync or
        // the getters that locked that object.
        synchronized (userConfigs) {
            userConfigs = configs;
        }
    }

    /**
     * 异步从RemoteConfig远端拉取配置
     */
    public final void fetchRemoteConfig() {
        // Any exception from the Firebase calls is swallowed, and the config fetch task below is
        // still queued.
        try {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaultsAsync((Map<String, Object>) (Map) DEFAULT_CONFIG);
            // The listener fires on completion, success or failure, and only queues
            // FlagPostTask.ON_OTHER on the background executor.
            remoteConfig.fetchAndActivate().addOnCompleteListener(task -> ExecutorHolder.executor.execute(FlagPostTask.ON_OTHER));
        } catch (Throwable t) {
        }

        // Queued at once, not after fetchAndActivate completes, so it does not wait for the
        // Firebase fetch.
        ExecutorHolder.executor.execute(ConfigFetchTask.CONFIG_FETCH_AND_SAVE);
    }

    /**
     * Like withUserConfigSync, each getter locks the object userConfigs references at the moment
     * of the call.
     */
    public final int getInterstitialAdConfig() {
        synchronized (userConfigs) {
            return userConfigs.getInterstitialAdConfig();
        }
    }


    public final int getNativeFrequency() {
        synchronized (userConfigs) {
            return userConfigs.getNativeFrequency();
        }
    }


    public final int getAdBookSource() {
        synchronized (userConfigs) {
            return userConfigs.getAdBookSource();
        }
    }


}

/*
 * Gathers device, build and install details once into a process-wide AppInfo and turns them into a
 * user-agent string and a pipe-separated info record. The constructor reads the SIM operator,
 * build properties, bundled asset files, the package version, emulator markers and the time zone,
 * then calls loadSource. loadSource takes the persisted source from the MessageData settings store
 * and falls back to the channel read from the assets. getInstance builds the single instance under
 * a class lock. Pipes in the model name are replaced so they cannot split the record that
 * buildInfoString joins with "|".
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.util.AssetUtils;
import com.draletro.reader.books.lighthouse.basic.util.EmulatorDetector;
import com.draletro.reader.books.lighthouse.basic.util.ThrowableUtils;

import app.preferences.DeviceIdentity;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONObject;

public class AppInfo {
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully assigned instance
     * published by another thread.
     */
    public static volatile AppInfo instance;
    /**
     * True only while getInstance is running the constructor; it lets a nested getInstance call
     * from inside construction be detected.
     */
    public static boolean loading = false;
    /**
     * Stays empty unless a SIM is ready and reports an operator string of at least three
     * characters.
     */
    public String operatorCode = "";
    public String model;
    public String osVersion;
    public int platformType;
    public int versionCode;
    public String versionName;
    public String source;
    public boolean debug = false;
    public int debugMode = 0;
    public int rooted;
    public String configChannel;
    public String category = "app";
    public String timeZoneName;
    public String timeZoneId;
    public String userAgent;
    public String userAgentSuffix;

    public AppInfo() {
        long startTime = System.currentTimeMillis();
        TelephonyManager tm = (TelephonyManager) LightHouseApp.instance.getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
            String op = tm.getSimOperator();
            // The operator string starts with the three-digit mobile country code, so "310260"
            // gives "310".
            if (op != null && !op.isEmpty() && op.length() >= 3)
                operatorCode = op.substring(0, 3);
        }

        try {
            WifiManager wm = (WifiManager) LightHouseApp.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            String str = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String str = Settings.Secure.getString(LightHouseApp.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        osVersion = Build.VERSION.RELEASE;
        // buildInfoString joins its fields with "|", so a model such as "A|B" becomes "A_B" to
        // keep later field positions intact.
        model = Build.MODEL != null ? Build.MODEL.replaceAll("\\|", "_") : "";
        String sdk = Build.VERSION.SDK;
        if (sdk != null) {
            sdk = sdk.replaceAll("\\|", "_");
        }
        String manufacturer = Build.BRAND;
        if (manufacturer != null) {
            manufacturer = manufacturer.replaceAll("\\|", "_");
        }
        platformType = 1;
        boolean isRoot = false;
        String buildTags = Build.TAGS;
        // Build tags containing "test-keys" mark the device as rooted without running the file
        // checks below.
        if (buildTags != null && buildTags.contains("test-keys")) {
            isRoot |= true;
        }

        if (!isRoot) {
            boolean found = false;
            try {
                File f = new File("/system/app/Superuser.apk");

                if (f.exists()) {
                    found = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!found) {
                String[] paths = new String[]{"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
                for (int i = 0; i < paths.length; ++i) {
                    String filename = paths[i] + "su";
                    File f = new File(filename);
                    if (f.exists()) {
                        isRoot = true;
                        break;
                    }
                }
            }
        }
        // The "Debug" value from the JSON asset picks the mode: 0 or 3 set debug true, 1 or 2 set
        // it false, and any other value leaves it false. If the asset cannot be read or parsed,
        // debugMode stays 0 while debug stays false.
        try {
            byte[] data = AssetUtils.readAssetBytes(LightHouseApp.instance, "BuildConfig.txt");
            String buildData = new String(data);
            Object jo = new JSONObject(buildData);
            debugMode = ((JSONObject) jo).optInt("Debug", 0);
            if (debugMode == 0 || debugMode == 3) {
                debug = true;
            } else if (debugMode == 1 || debugMode == 2) {
                debug = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the text before the first "|" is used, so "store|extra" gives "store". This read is
        // outside a try block.
        byte[] data = AssetUtils.readAssetBytes(LightHouseApp.instance, "config.txt");
        if (data != null) {
            String s = new String(data);
            String[] ary = s.split("\\|");
            if (ary.length > 0) {
                configChannel = ary[0].trim();
            }
        }
        // A missing asset leaves configChannel null, so it is normalised to "" for loadSource and
        // buildInfoString.
        if (TextUtils.isEmpty(configChannel)) {
            configChannel = "";
        }

        try {
            data = AssetUtils.readAssetBytes(LightHouseApp.instance, "build.txt");
            if (data != null) {
                String s = new String(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // versionName is forced to "" when absent; a lookup failure leaves versionCode at 0.
        try {
            if (LightHouseApp.instance != null) {
                PackageInfo pinfo = LightHouseApp.instance.getPackageManager().getPackageInfo(LightHouseApp.instance.getPackageName(), 0);
                if (pinfo != null) {
                    versionCode = pinfo.versionCode;
                    versionName = pinfo.versionName;
                }
            }
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the emulator check decides the reported flag; the root checks above do not
        boolean isEmulator = false;
        try {
            // The checks short-circuit, so file paths are probed only when the detector call
            // returns false; an exception leaves isEmulator false.
            isEmulator = EmulatorDetector.isEmulator()
                    || Arrays.stream(EmulatorDetector.qemuPipes).anyMatch(f -> new File(f).exists())
                    || Arrays.stream(EmulatorDetector.qemuFilePaths).anyMatch(f -> new File(f).exists())
                    || Arrays.stream(EmulatorDetector.genymotionPaths).anyMatch(f -> new File(f).exists());
        } catch (Exception e) {
            e.printStackTrace();
        }
        rooted = isEmulator ? 1 : 0;

        TimeZone timeZone = TimeZone.getDefault();
        // The short display name ignores daylight time, so it does not change with the season.
        timeZoneName = timeZone.getDisplayName(false, TimeZone.SHORT);
        timeZoneId = timeZone.getID();
        // Must run after configChannel is set, since loadSource falls back to it when no source
        // has been saved.
        loadSource();
        try {
            String gaid = DeviceIdentity.INSTANCE.getImei();
            // Slash-separated version name, version code, source and identifier, e.g.
            // ".../1.2/12/store/abc"; the suffix repeats this without the browser-style prefix for
            // appending to another agent.
            userAgent = "Mozilla/mobile LightReaderAndroid/" + versionName + "/" + versionCode + "/" + source + "/" + gaid;
            userAgentSuffix = " LightReaderAndroid/" + versionName + "/" + versionCode + "/" + source + "/" + gaid;

            // Removes characters that could break the header value, such as a newline inside the
            // source.
            userAgent = stripControlChars(userAgent);
            userAgentSuffix = stripControlChars(userAgentSuffix);

        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
    }

    /**
     * Double-checked creation: the unlocked check serves the common case, and the locked block
     * builds the instance once.
     */
    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                // Reached when construction triggers getInstance again on the same thread;
                // throwing stops endless recursion.
                if (loading) {
                    throw new IllegalStateException("不能在AppInfo加载中的时候，再调用AppInfo加载他本身");
                }
                loading = true;
                AppInfo info = new AppInfo();
                info.loadSource();
                // Assigned only after loadSource returns, so other threads never see an instance
                // without a source.
                instance = info;
                loading = false;
            }
        }
        return instance;
    }


    /**
     * Builds one "|"-joined record in a fixed field order, so inserting or moving a field shifts
     * every field after it. The two zero fields and the four empty fields only hold positions, and
     * the time is read twice, once in the middle and once at the end.
     */
    public String buildInfoString() {

        String gaid = DeviceIdentity.INSTANCE.getImei();
        StringBuilder builder = new StringBuilder();
        builder.append(gaid)
                .append("|")
                .append(versionName)
                .append("|")
                .append(0)
                .append("|")
                .append(0)
                .append("|")
                .append(source)
                .append("|")
                .append(osVersion)
                .append("|")
                .append(platformType)
                .append("|")
                .append(model)
                .append("|")
                .append(versionCode)
                .append("|")
                .append(configChannel)
                .append("|")
                .append(System.currentTimeMillis())
                .append("|")
                .append(rooted)
                .append("|")
                .append("")
                .append("|")
                .append("")
                .append("|")
                .append("")
                .append("|")
                .append("")
                .append("|")
                .append(TextUtils.isEmpty(operatorCode) ? "" : operatorCode)
                .append("|")
                .append(TextUtils.isEmpty(timeZoneName) ? "" : timeZoneName)
                .append("|")
                .append(TextUtils.isEmpty(timeZoneId) ? "" : timeZoneId)
                .append("|")
                .append(DeviceIdentity.INSTANCE.getImei())
                .append("|")
                .append(System.currentTimeMillis());
        return builder.toString();
    }

    /**
     * Reads "Source" from the settings store; when none is saved it takes configChannel and saves
     * it, so later launches keep the first saved value even if the asset changes. Failures are
     * only logged, leaving source as it was.
     */
    public final void loadSource() {

        try {
            source = MessageData.getInstanceOf().getSetting("Source", "");
            if (TextUtils.isEmpty(source)) {
                source = configChannel;
                MessageData.getInstanceOf().putSetting("Source", source);
            }
            // Strips line breaks and surrounding spaces, so "store\n" becomes "store".
            source = source.replaceAll("\\n", "").trim();
        } catch (Exception ex) {
            ThrowableUtils.printThrowable(ex);
        }
    }

    /**
     * Modes 0 and 3, and unknown modes, count as not live.
     */
    public boolean isLiveServer() {
        // True only for modes 1 and 2, whose hosts are the live ones; the debug field is set from the other modes.
        return debugMode == 1 || debugMode == 2;
    }

    public final String stripControlChars(String input) {
        if (input == null) {
            return "";
        }

        final StringBuilder retval = new StringBuilder();
        final int size = input.length();

        for (int i = 0; i < size; ++i) {
            final char chr = input.charAt(i);

            if (chr <= 31 && chr != '\t') {
                continue;
            } else if (chr >= 127) {
                continue;
            }

            retval.append(chr);
        }

        return retval.toString();
    }

    public void setCategory(String cat) {
        // An empty or null argument resets the category to the default "app".
        category = TextUtils.isEmpty(cat) ? "app" : cat;
    }
}

package com.draletro.reader.books;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric hosts it (robolectric.properties names it): before the app's own start it does what a
 * device does and Robolectric does not. It creates the manifest's content providers, and it hands ARouter the
 * route tables that ARouter finds on a device by scanning the app's dex files (here they are on the class path).
 */
public class HostApp extends LightHouseApp {

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class) Class.forName(provider.name)).create(provider);
            }
            String pkg = "com.alibaba.android.arouter.routes";
            Set<String> tables = new HashSet<>();
            File dir = new File(getClass().getResource("/" + pkg.replace('.', '/')).toURI());
            for (String name : dir.list()) {
                tables.add(pkg + "." + name.replace(".class", ""));
            }
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", tables)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
            // One app a test here, one a process on a device: ARouter starts again with this one.
            Field init = ARouter.class.getDeclaredField("hasInit");
            init.setAccessible(true);
            init.setBoolean(null, false);
            // Its clock starts again too: a tap time left by an earlier test would block taps.
            DoubleClickUtils.lastClickTime = 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

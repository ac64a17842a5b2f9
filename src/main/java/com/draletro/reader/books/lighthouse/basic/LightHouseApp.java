package com.draletro.reader.books.lighthouse.basic;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.internal.ads.DeferredLinkData;

import com.draletro.reader.books.lighthouse.basic.util.ProcessUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import attribution.ConversionReceiver;
import linkdata.DeferredLinkListener;

/**
 * The Application named in the manifest.
 */
public class LightHouseApp extends Application {
    public static LightHouseApp instance;

    public static Context appContext;

    public static Context INSTANCE;

    /** The deferred deep link from the attribution data, once it has arrived. */
    public static DeferredLinkData pendingLinkData;

    /** Waits for the deferred deep link when it was asked for before it arrived. */
    public static ConversionReceiver currentUser;

    /** Start-up tasks done so far; the third one marks the app ready. */
    public final AtomicInteger initCount = new AtomicInteger();

    /** Posted TRUE once three start-up tasks have finished; the splash screen waits on it. */
    public final MutableLiveData<Boolean> isForeground = new MutableLiveData<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        INSTANCE = this;
        // The start-up modules are created by name; one that cannot be created is skipped and the
        // others still start.
        List<BaseInit> inits = new ArrayList<>();
        for (String name : AppInitClasses.appInitClassNames) {
            try {
                inits.add((BaseInit) Class.forName(name).newInstance());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (ProcessUtils.isMainProcess(this)) {
            for (BaseInit init : inits) {
                init.onHighPriorityInit(this);
            }
            for (BaseInit init : inits) {
                init.onLowPriorityInit(this);
            }
        } else {
            for (BaseInit init : inits) {
                init.onOtherProcessInitBefore(this);
            }
            for (BaseInit init : inits) {
                init.onOtherProcessInit(this);
            }
        }
    }

    public static LightHouseApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Hands the deferred deep link to the listener now if the attribution data has arrived, else
     * when it arrives.
     */
    public static void fetchLinkData(Context context, DeferredLinkListener listener) {
        currentUser = new ConversionReceiver(listener);
        if (pendingLinkData != null) {
            currentUser.setConversionData(pendingLinkData);
        }
    }
}

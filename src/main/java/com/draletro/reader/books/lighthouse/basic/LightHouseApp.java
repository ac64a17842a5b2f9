package com.draletro.reader.books.lighthouse.basic;

import android.app.Application;

/**
 * The Application named in the manifest.
 */
public class LightHouseApp extends Application {
    public static LightHouseApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

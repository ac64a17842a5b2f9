package com.draletro.reader.books.lighthouse.basic;

import android.app.Application;

/**
 * A start-up module named in AppInitClasses. LightHouseApp creates each one by name and calls its
 * hooks: the high- and low-priority ones in the app's main process, the other two in any other
 * process.
 */
public interface BaseInit {

    boolean onHighPriorityInit(Application application);

    boolean onOtherProcessInitBefore(Application application);

    boolean onOtherProcessInit(Application application);

    boolean onLowPriorityInit(Application application);
}

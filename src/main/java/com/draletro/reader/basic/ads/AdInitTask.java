/*
 * A singleton Runnable that tells AdvertiseFactory an ad was opened whenever it runs.
 */
package com.draletro.reader.basic.ads;

public final class AdInitTask implements Runnable {

    public static final AdInitTask INSTANCE = new AdInitTask();

    @Override
    public final void run() {
        AdvertiseFactory.INSTANCE.notifyAdOpened();
    }
}

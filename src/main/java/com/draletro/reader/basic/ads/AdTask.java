/*
 * A Runnable with two modes chosen by taskType. Type 0 tells AdvertiseFactory that an ad closed.
 * Any other type resyncs the shelf bookmarks, guarded by a shared flag so that only one rebuild
 * runs at a time.
 */
package com.draletro.reader.basic.ads;

import java.util.concurrent.atomic.AtomicBoolean;

import app.repository.ShelfManager;
import app.repository.SuccessState;

public final class AdTask implements Runnable {

    public static final AdTask SETUP_TASK = new AdTask(0);
    public static final AdTask RESET_TASK = new AdTask(1);

    // 0 notifies the ad factory, any other value resyncs the shelf.
    public final int taskType;

    public AdTask(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                AdvertiseFactory.INSTANCE.notifyAdClosed();
                break;
            default: {
                AtomicBoolean running = ShelfManager.rebuildRunning;
                // The compare-and-set claims the shared flag; if another rebuild already holds it,
                // this run returns at once instead of waiting.
                if (running.compareAndSet(false, true)) {
                    try {
                        ShelfManager mgr = ShelfManager.INSTANCE;
                        // Bookmarks are fetched again only when the sync returned SuccessState.
                        if (mgr.syncAllBookmarks() instanceof SuccessState) {
                            mgr.fetchAllBookmarks();
                        }
                    } catch (Throwable e) {
                        running = ShelfManager.rebuildRunning;
                    }
                    // Releases the flag whether the sync finished or threw, so later runs can
                    // rebuild again.
                    running.compareAndSet(true, false);
                }
                break;
            }
        }
    }
}

/*
 * Ties a DownloadStateListener to a lifecycle owner: the constructor subscribes to the owner's
 * lifecycle. On ON_DESTROY the wrapper unsubscribes, drops the callback and removes itself from
 * the download manager's stateListeners, so neither reference outlives the owner.
 */
package com.draletro.reader.basic.text;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class SafeShelfBookStateListener implements LifecycleEventObserver {
    public TextDownloadManager.DownloadStateListener bookStateCallback;

    public SafeShelfBookStateListener(LifecycleOwner lifecycleOwner,
                                      TextDownloadManager.DownloadStateListener callback) {
        this.bookStateCallback = callback;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            source.getLifecycle().removeObserver(this);
            bookStateCallback = null;
            TextDownloadManager.getInstance().stateListeners.remove(this);
        }
    }
}

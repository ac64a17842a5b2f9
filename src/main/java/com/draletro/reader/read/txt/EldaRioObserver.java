package com.draletro.reader.read.txt;

import androidx.lifecycle.Observer;

public final class EldaRioObserver implements Observer {
    /**
     * Holds no state, so this single instance serves every registration.
     */
    public static final EldaRioObserver instance = new EldaRioObserver();

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Recommendation updates are received but not acted on.
    }
}

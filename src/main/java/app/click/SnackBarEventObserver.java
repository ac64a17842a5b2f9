/*
 * Reacts to LiveData values in one of two modes picked by observerType. Mode 0 treats each value
 * as a SnackBarEvent and shows it on the activity that ProcessLifecycleOwner currently holds,
 * doing nothing when there is none. Any other mode casts the value to List and reads
 * ShelfManager.INSTANCE. The shared instances are snackBarObserver with mode 0 and listObserver
 * with mode 1, and INSTANCE is the same object as snackBarObserver.
 */
package app.click;

import android.app.Activity;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.app.ProcessLifecycleOwner;
import com.draletro.reader.basic.repositories.event.SnackBarEvent;

import java.util.List;

import app.repository.ShelfManager;

public final class SnackBarEventObserver implements Observer {
    public static final SnackBarEventObserver snackBarObserver = new SnackBarEventObserver(0);
    public static final SnackBarEventObserver listObserver = new SnackBarEventObserver(1);
    public static final SnackBarEventObserver INSTANCE = snackBarObserver;
    // Selects which of the two observer behaviours runs
    public final int observerType;

    public SnackBarEventObserver(int i) {
        this.observerType = i;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.observerType) {
            case 0:
                SnackBarEvent snackBarEvent = (SnackBarEvent) obj;
                ProcessLifecycleOwner processLifecycleOwner = ProcessLifecycleOwner.INSTANCE;
                // Any Throwable from reading the activity or showing the snackbar is swallowed, so
                // that one event is dropped.
                try {
                    Activity activity = ProcessLifecycleOwner.currentActivity.get();
                    if (activity != null) {
                        Intrinsics.checkNotNullExpressionValue(snackBarEvent, "event");
                        processLifecycleOwner.showSnackBar(activity, snackBarEvent);
                        return;
                    }
                    return;
                } catch (Throwable unused) {
                    return;
                }
            default:
                // A value that is not a List throws ClassCastException here, outside any try
                // block.
                List list = (List) obj;
                ShelfManager manager = ShelfManager.INSTANCE;
                return;
        }
    }
}

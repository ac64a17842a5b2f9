package app.callback;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

import base.AttachCallback;
import base.StartListener;

/**
 * Subclasses handle an attach result and a start call that takes a non-null activity and listener.
 */
public abstract class ActivityHandler {

    public abstract void onAttach(AttachCallback result);

    public abstract void onStart(@RecentlyNonNull Activity activity, @RecentlyNonNull StartListener listener);
}

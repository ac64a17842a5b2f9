/*
 * Declares two abstract hooks that subclasses must supply: one takes a full-screen content
 * callback, the other an activity plus a reward listener.
 */
package app.callback;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class ActivityHandler {

    public abstract void onAttach(FullScreenContentCallback result);

    public abstract void onStart(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener listener);
}

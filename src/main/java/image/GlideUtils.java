package image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide helpers for views in lists.
 */
public final class GlideUtils {
    private GlideUtils() {
    }

    /**
     * The request manager of the view's screen; null once its activity is finishing or destroyed,
     * when Glide would refuse the request.
     */
    public static RequestManager requestManagerOf(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(view);
    }
}

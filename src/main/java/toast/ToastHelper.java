package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of string resources.
 */
public final class ToastHelper {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}

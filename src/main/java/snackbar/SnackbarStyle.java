package snackbar;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

/**
 * The look of the app's short notices: white text on a near-black bar, and the one notice shown
 * now, so that a new one can replace it.
 */
public final class SnackbarStyle {
    public static int textColor = 0xFFFFFFFF;
    public static int backgroundColor = 0xE6121217;
    public static WeakReference<Snackbar> snackbarRef;
}

package util;

import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/** Small view helpers. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Tints the text view's compound drawables; null restores their own colours. */
    public static void setDrawableTint(TextView view, ColorStateList tint) {
        TextViewCompat.setCompoundDrawableTintList(view, tint);
    }
}

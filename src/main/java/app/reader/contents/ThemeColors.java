/*
 * Resolves a colour resource through the given view's context and sets it as the TextView's text
 * colour.
 */
package app.reader.contents;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class ThemeColors {
    public static void applyTextColor(final View view, final int n, final TextView textView) {
        final Context context = view.getContext();
        final int resolveColor = ContextCompat.getColor(context, n);
        textView.setTextColor(resolveColor);
    }
}

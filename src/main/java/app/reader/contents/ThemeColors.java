package app.reader.contents;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.compat.ColorResolver;

public final class ThemeColors {
    /**
     * Resolves colour resource n through the view's own context and applies it to textView.
     */
    public static void applyTextColor(final View view, final int n, final TextView textView) {
        final Context context = view.getContext();
        final int resolveColor = ColorResolver.resolveColor(context, n);
        textView.setTextColor(resolveColor);
    }
}

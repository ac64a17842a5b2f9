package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.draletro.reader.books.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayWrapper {

    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    /**
     * Returns context unchanged when no materialThemeOverlay resolves (id 0) or hasOverlay is
     * true. Otherwise returns a new ContextThemeWrapper over it, with any view-level theme applied on top.
     */
    public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray overlayArray = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        // Index 0 is the only entry of overlayAttrs. A result of 0 means no overlay was set.
        int overlayThemeResourceId = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();
        // Skip wrapping when the context already carries this overlay
        boolean hasOverlay =
                context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeResourceId;

        if (overlayThemeResourceId != 0 && !hasOverlay) {
            Context contextThemeWrapper = new ContextThemeWrapper(context, overlayThemeResourceId);

            // android:theme wins over the app theme attribute
            TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
            int themeResourceId = a.getResourceId(0, 0);
            // Index 1 is R.attr.theme. It is read only when android:theme at index 0 is absent.
            if (themeResourceId == 0) themeResourceId = a.getResourceId(1, 0);
            a.recycle();

            if (themeResourceId != 0) {
                Resources.Theme theme = contextThemeWrapper.getTheme();
                // With force set to true, the view's theme overrides values the overlay already
                // placed in this theme.
                theme.applyStyle(themeResourceId, true);
            }
            return contextThemeWrapper;
        } else {
            return context;
        }
    }
}

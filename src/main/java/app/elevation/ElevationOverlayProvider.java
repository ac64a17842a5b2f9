/*
 * Computes elevation-tinted surface colors from theme attributes read once in the constructor.
 * These are the overlay switch, the overlay and surface colors (0 when the attribute is missing)
 * and the display density. compositeOverlay blends the overlay color into a given color by a
 * fraction that grows logarithmically with elevation. It does so only when it is given the theme
 * surface color itself.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import com.draletro.reader.books.R;

import colors.ColorHelper;
import graphics.ColorAlpha;
import theme.AttrResolver;

public class ElevationOverlayProvider {
    public final boolean elevationOverlayEnabled;
    public final int colorSurface;
    public final int elevationOverlayColor;
    public final float displayDensity;

    public int compositeOverlay(int colorSurface, float elevation) {
        // Alpha is forced to 0xFF before comparing, so a translucent surface still matches. Any
        // other color, or overlays switched off, returns the input unchanged.
        if (elevationOverlayEnabled && ColorAlpha.withAlpha(colorSurface, 0xFF) == this.colorSurface) {
            // If the display density or elevation is {@code <= 0}, no overlay is added.
            float elevationOverlayAlphaFraction = displayDensity <= 0 || elevation <= 0.0F
                    ? 0
                    : Math.min(((float) Math.log1p(elevation / displayDensity) * 4.5f + 2) / 100f, 1f);
            int colorSurfaceOpaque = ColorAlpha.withAlpha(colorSurface, 0xFF);
            // Example: elevation 8 at density 2 gives log1p(4)≈1.609, times 4.5 plus 2 ≈ 9.24, so
            // about 9.2% of the overlay color is blended in. The fraction is capped at 1.
            int backgroundColor =
                    ColorHelper.blend(
                            colorSurfaceOpaque, elevationOverlayColor, elevationOverlayAlphaFraction);

            // Also apply the color's original alpha, in case a translucent color was used as the
            // base color.
            int alpha = Color.alpha(colorSurface);
            // Blending ran on the opaque color, so the caller's original alpha is restored here.
            colorSurface = ColorAlpha.withAlpha(backgroundColor, alpha);

            return colorSurface;
        }
        return colorSurface;
    }

    public ElevationOverlayProvider(Context context) {
        elevationOverlayEnabled =
                AttrResolver.getBoolean(context, R.attr.elevationOverlayEnabled, false);

        elevationOverlayColor = ColorHelper.getColor(
                context, R.attr.elevationOverlayColor, 0);

        colorSurface = ColorHelper.getColor(
                context, R.attr.colorSurface, 0);

        // Elevation is divided by this, so the same elevation gives the same tint across
        // densities.
        displayDensity = context.getResources().getDisplayMetrics().density;
    }
}

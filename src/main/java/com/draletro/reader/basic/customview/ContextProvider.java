/*
 * Lets any holder of a Context convert dp values to pixels. DimensionConverter does the work. The
 * interface's static method, the Companion instance and DefaultImpls all forward to
 * DimensionConverter.dpToPxCeil, so every route gives the same result.
 */
package com.draletro.reader.basic.customview;

import android.content.Context;
import android.util.TypedValue;

public interface ContextProvider {

    Context getContext();

    static int dpToPxCeil(ContextProvider provider, Number dp) {
        return DimensionConverter.dpToPxCeil(provider, dp);
    }

    final class DimensionConverter{

        /** Kotlin-style companion: the same conversions reached as DimensionConverter.Companion. */
        public static final Companion Companion = new Companion();

        public static final class Companion {
            public int dpToPxCeil(ContextProvider provider, Number dp) {
                return DimensionConverter.dpToPxCeil(provider, dp);
            }
        }

        public static float dpToPx(ContextProvider provider, Number dp){
            // applyDimension scales dp by the display density of the provider's resources.
            // getContext must return a non-null Context, or this call throws.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.floatValue(), provider.getContext().getResources().getDisplayMetrics());
        }

        public static int dpToPxCeil(ContextProvider provider, Number dp){
            float px = DimensionConverter.dpToPx(provider, dp);
            // Rounds up so a fractional size never shrinks. For example, 10dp at density 1.5 is
            // 15.0 and stays 15, while 3dp at density 1.5 is 4.5 and becomes 5.
            return (int) (float) Math.ceil(px);
        }

    }

    /** Static forms of the provider's conversions, as Kotlin compiles default methods. */
    final class DefaultImpls {
        public static int dpToPxCeil(ContextProvider provider, Number dp) {
            return DimensionConverter.dpToPxCeil(provider, dp);
        }
    }

}

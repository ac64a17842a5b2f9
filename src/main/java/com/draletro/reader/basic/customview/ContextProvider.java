package com.draletro.reader.basic.customview;

import android.content.Context;
import android.util.TypedValue;

public interface ContextProvider {

    Context getContext();

    final class DimensionConverter{

        /**
         * Uses the provider's display metrics, so the provider must return a non-null context.
         */
        public static float dpToPx(ContextProvider provider, Number dp){
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.floatValue(), provider.getContext().getResources().getDisplayMetrics());
        }

        /**
         * Rounds up so a fractional pixel is never lost; 1.25 px becomes 2.
         */
        public static int dpToPxCeil(ContextProvider provider, Number dp){
            float px = DimensionConverter.dpToPx(provider, dp);
            return (int) (float) Math.ceil(px);
        }

    }

}

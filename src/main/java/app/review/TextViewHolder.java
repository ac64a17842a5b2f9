/*
 * Footer view holder that builds its own single-line, centred TextView showing the end-of-list
 * string, so it needs no layout inflation.
 */
package app.review;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;

import androidx.core.content.ContextCompat;
import app.ref.DensityUtils;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    /**
     * Static so it can run inside the super call, before the holder exists.
     */
    private static TextView createView(Context context) {

        Intrinsics.checkNotNullParameter(context, "context");
        TextView textView = new TextView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitted to the
        // text.
        textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        // 16 dp and 10 dp are converted to pixels; the relative padding swaps start and end in
        // right-to-left layouts.
        int paddingHorizontal = DensityUtils.dpToPx(16);
        int paddingVertical = DensityUtils.dpToPx(10);
        textView.setGravity(Gravity.CENTER);
        textView.setPaddingRelative(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setLines(1);
        // Size is in dp, not sp, so the text does not scale with the user's font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_3d121217));
        textView.setText(context.getString(R.string.the_end));
        return textView;
    }


    public TextViewHolder(Context context) {
        super(createView(context));
    }
}

/*
 * Gives a view a rounded rectangle outline covering its full current width and height, with a 6 dp
 * corner radius converted to pixels using the adapter's context. RoundOutlineProvider installs it
 * on cover views.
 */
package app.booklist;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ClipOutlineProvider extends ViewOutlineProvider {
    public final CategoryAdapter adapter;

    @Override
    public void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                androidx.appcompat.widget.AppHelpers.dpToPxFloat(6, this.adapter.context));
    }

    public ClipOutlineProvider(CategoryAdapter categoryAdapter) {
        this.adapter = categoryAdapter;
    }
}

/*
 * Serves as the first outline provider for category covers. On the first outline request it
 * replaces itself on that view with a ClipOutlineProvider and turns on clipping. It adds no shape
 * itself, so only later requests produce the rounded rectangle.
 */
package app.booklist;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final CategoryAdapter adapter;

    public RoundOutlineProvider(CategoryAdapter categoryAdapter) {
        this.adapter = categoryAdapter;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        view.setOutlineProvider(new ClipOutlineProvider(this.adapter));
        view.setClipToOutline(true);
    }
}

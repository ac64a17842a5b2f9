package gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BookSelectListener {
    /**
     * Draws the view as it is laid out into a new bitmap of its size; null while it has no size.
     */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

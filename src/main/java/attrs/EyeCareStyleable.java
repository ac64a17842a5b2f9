package attrs;

import com.draletro.reader.books.R;

/** The attributes EyeCareView reads from XML: index 0 the corner radius, index 1 the filter intensity. */
public final class EyeCareStyleable {
    public static final int[] ATTRS = {R.attr.eyeCareRadius, R.attr.eyeCareIntensity};

    private EyeCareStyleable() {
    }
}

package filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Length code of the category book list filter: 0 all, 1 under 100 chapters, 2 from 100 to 1000, 3 over 1000.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Length {
    int COMPANION = 0;
}

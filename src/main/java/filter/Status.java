package filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Status code of the category book list filter: -1 all, 0 ongoing, 1 completed.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Status {
    int COMPANION = 0;
}

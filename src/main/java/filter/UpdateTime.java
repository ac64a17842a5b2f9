package filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Update-time filter of the category book list, in days since the last update: 0 any, 7, 14 or 30.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UpdateTime {
    int COMPANION = 0;
}

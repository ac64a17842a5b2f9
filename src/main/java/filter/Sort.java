package filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Sort code of the category book list filter: 1 hottest, 2 latest, 3 rating.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Sort {
    int COMPANION = 0;
}

/*
 * Looks up the BookFileSource whose value equals the given int, returning the first match or
 * UNKNOWN when none matches.
 */
package app.status;

import com.draletro.reader.basic.constant.BookFileSource;

public final class BookFileSourceResolver {

    public final BookFileSource findByValue(int value) {
        for (BookFileSource source : BookFileSource.values()) {
            if (source.getValue() == value) {
                return source;
            }
        }
        return BookFileSource.UNKNOWN;
    }
}

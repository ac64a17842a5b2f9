package util;

import kotlin.text.StringsKt;

/**
 * Ids are sent to the server as numbers: "42" is written as 42, and an empty, non-numeric or
 * null id as 0.
 */
public final class IdFormatter {

    public static long format(String id) {
        Long value = id == null ? null : StringsKt.toLongOrNull(id);
        return value != null ? value : 0L;
    }
}

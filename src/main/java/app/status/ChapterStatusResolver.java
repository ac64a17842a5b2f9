/*
 * Maps a status int to the first ChapterStatus with that status, defaulting to PUBLISHED when none
 * matches.
 */
package app.status;

import com.draletro.reader.basic.constant.ChapterStatus;

public final class ChapterStatusResolver {

    public final ChapterStatus findByStatus(int key) {
        for (ChapterStatus value : ChapterStatus.values()) {
            if (value.getStatus() == key) return value;
        }
        return ChapterStatus.PUBLISHED;
    }

}

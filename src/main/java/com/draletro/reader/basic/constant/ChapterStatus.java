package com.draletro.reader.basic.constant;

import serialization.Serializer;

/**
 * Chapter states, each with a numeric code. A state is serialized as its decimal code and parsed
 * back by a linear search over values().
 */
public enum ChapterStatus  implements Serializer<ChapterStatus> {

    PUBLISHED(1),
    DRAFT(2),
    REJECT(3),
    UNPUBLISHED(4),
    DELETED(-1),
    UPDATABLE(101),
    UNAVAILABLE(102);
    private final int status;

    ChapterStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;

    }

    @Override
    public String serialize() {
        return String.valueOf(getStatus());
    }

    @Override
    public ChapterStatus deserialize(String content) {
        // Null or empty text gives PUBLISHED. A number matching no code, such as "5", falls
        // through the loop to DRAFT.
        if (content == null || content.length() == 0){
            return PUBLISHED;
        }
        // Non-numeric text throws NumberFormatException, which is not caught here.
        int statusValue = Integer.parseInt(content);
        ChapterStatus[] allStatus = ChapterStatus.values();
        for (ChapterStatus status : allStatus) {
            if (status.getStatus() == statusValue) {
                return status;
            }
        }
        return DRAFT;
    }
}

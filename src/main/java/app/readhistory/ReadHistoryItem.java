/*
 * A Gson-mapped record of one book's reading progress. SerializedName maps most fields to
 * snake_case keys, while gaid, pending and userId keep their field names. The full constructor
 * sets every field and starts syncStatus at 1. The masked constructor replaces progress, gaid and
 * userId depending on flag bits before delegating to it. Helpers give a day-bucket label for the
 * read time, a storage key and a file-name prefix. equals, hashCode and toString cover the same
 * twelve fields and leave out pending and syncStatus.
 */
package app.readhistory;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util2.Strings;

import applink.StringFormatHelper;


import com.google.gson.annotations.SerializedName;

import app.signals.SharedState;

import app.preferences.DeviceIdentity;

import hash.HashCombiner;

public final class ReadHistoryItem {
    @SerializedName(value = "chapter_index")
    public int chapterIndex;
    @SerializedName(value = "author_name")
    public final String authorName;
    @SerializedName(value = "book_id")
    public final String bookId;
    @SerializedName(value = "book_name")
    public final String bookName;
    @SerializedName(value = "chapter_id")
    public String chapterId;
    @SerializedName(value = "cover_id")
    public final String coverId;
    @SerializedName(value = "char_offset")
    public int charOffset;
    public String gaid;
    public boolean pending;
    @SerializedName(value = "read_time")
    public long readTime;
    @SerializedName(value = "read_percent")
    public float readPercent;
    @SerializedName(value = "source")
    public final int source;
    @SerializedName(value = "sync_status")
    public int syncStatus;
    public String userId;

    public ReadHistoryItem(
            String bookId,
            String bookName,
            String authorName,
            String coverId,
            int source,
            long readTime,
            String chapterId,
            int chapterIndex,
            int charIndex,
            float progress,
            String gaid,
            String userId
    ) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.authorName = authorName;
        this.coverId = coverId;
        this.source = source;
        this.readTime = readTime;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.charOffset = charIndex;
        this.readPercent = progress;
        // Every new item starts with syncStatus 1, whatever the caller passes.
        this.syncStatus = 1;
        this.gaid = gaid;
        this.userId = userId;
    }

    /**
     * Both timestamps are formatted as yyyy-MM-dd in the default time zone and parsed back, which
     * cuts them to local midnight. Whole days are then found by dividing by 86,400,000 ms. For
     * example, a read at 23:50 yesterday checked at 00:10 today gives 1, so the label is "This
     * week". Below 1 (today or a future time) gives "Today", 1 to 7 gives "This week", and 8 or
     * more gives "One week before".
     */
    public final String getDateLabel() {
        try {
            long time = this.readTime;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date parsedDate = dateFormat.parse(dateFormat.format(new Date(time)));
            Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
            long difference = (currentDate.getTime() - parsedDate.getTime()) / 86400000;
            return difference < 1 ? "Today" :
                    (1 <= difference && difference < 8) ? "This week" : "One week before";
        } catch (Throwable thrown) {
            // parse declares the checked ParseException. The throw keyword satisfies the compiler,
            // since sneakyThrow never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    public final String getHistoryKey() {
        // The key is "history_" followed by the book id. A null bookId is appended as the text
        // "null".
        return new StringBuilder(  "history_").append(bookId).toString();
    }

    public final String getFileName() {
        // This matches ReadHistoryEntry.getFileName: source 3 gives "ugc" and any other source
        // gives "own".
        String folder = this.source == 3 ? "ugc" : "own";
        return Strings.concat(folder,  "-txt");
    }

    public ReadHistoryItem(
            String bookId,
            String bookName,
            String authorName,
            String coverId,
            int source,
            long readTime,
            String chapterId,
            int chapterIndex,
            int charIndex,
            float progress,
            String gaid,
            String userId,
            int mask
    ) {
        // Bit 0x200 forces progress to 0, bit 0x400 fills gaid from the current device, and bit
        // 0x800 fills userId from the current user. When either of the last two bits is clear,
        // that field becomes null. For example, mask 0x600 gives progress 0, the device gaid and a
        // null userId, and any other bits are ignored.
        this(
                bookId,
                bookName,
                authorName,
                coverId,
                source,
                readTime,
                chapterId,
                chapterIndex,
                charIndex,
                (mask & 0x200) != 0 ? 0.0f : progress,
                (mask & 0x400) != 0 ? DeviceIdentity.INSTANCE.getGaid() : null,
                (mask & 0x800) != 0
                        ? SharedState.getDefault().getUserId()
                        : null
        );
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReadHistoryItem)) {
            return false;
        }
        ReadHistoryItem that = (ReadHistoryItem) other;

        if (!Intrinsics.areEqual(this.bookId, that.bookId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bookName, that.bookName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authorName, that.authorName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.coverId, that.coverId)) {
            return false;
        }
        if (this.source != that.source) {
            return false;
        }
        if (this.readTime != that.readTime) {
            return false;
        }
        if (!Intrinsics.areEqual(this.chapterId, that.chapterId)) {
            return false;
        }
        if (this.chapterIndex != that.chapterIndex) {
            return false;
        }
        if (this.charOffset != that.charOffset) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and 0.0f as unequal to -0.0f. This is
        // consistent with floatToIntBits in hashCode.
        if (Float.compare(this.readPercent, that.readPercent) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.gaid, that.gaid)) {
            return false;
        }
        return Intrinsics.areEqual(this.userId, that.userId);
    }

    @Override
    public int hashCode() {
        // bookId is dereferenced directly, so it must be non-null here. authorName or userId
        // null contributes 0.
        int result = bookId.hashCode() * 31;
        result = HashCombiner.combine(bookName, result, 31);
        result = (result + (authorName == null ? 0 : authorName.hashCode())) * 31;
        result = (HashCombiner.combine(coverId, result, 31) + source) * 31;
        // The long read time is folded to an int by xor-ing its high and low halves.
        result = (result + (int) (readTime ^ readTime >>> 32)) * 31;
        result = ((HashCombiner.combine(chapterId, result, 31) + chapterIndex) * 31 + charOffset) * 31;
        result = (Float.floatToIntBits(readPercent) + result) * 31;
        result = HashCombiner.combine(gaid, result, 31);
        return (userId == null ? 0 : userId.hashCode()) + result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(  "ReadHistoryItem(bookId=").append(bookId).append(", bookName=").append(bookName).append(", authorName=").append(authorName).append(", coverId=").append(coverId).append(", source=").append(source).append(", readTime=").append(readTime).append(", chapterId=").append(chapterId).append(", chapterIndex=").append(chapterIndex).append(", charOffset=").append(charOffset).append(", readPercent=").append(readPercent).append(", gaid=").append(gaid).append(", userId=");

        return StringFormatHelper.appendAndClose(builder, userId, ')');
    }

    // Rethrows any throwable, including checked ones, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

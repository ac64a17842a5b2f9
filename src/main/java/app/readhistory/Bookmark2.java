/*
 * Holds one reader bookmark: a position in a book (book, chapter, character offset), the marked
 * text, its display style, and the device and user it belongs to. One constructor creates a new
 * mark with a random id. The other rebuilds a mark from a JSON object with snake_case keys.
 * Equality and hash use the same five fields: offset, style, type, book and chapter. So two marks
 * at the same spot with the same style and type match even when their ids, text or times differ.
 */
package app.readhistory;

import com.google.gson.JsonObject;

import ref.JsonFieldReader;

import app.preferences.DeviceIdentity;

import app.signals.SharedState;

import java.util.Objects;
import java.util.UUID;

public class Bookmark2 {

    public Bookmark2(String bookId, String chapterId, int chapterIndex, int charOffset, String content, int style, String chapterName) {
        // A random UUID with its four hyphens removed, giving 32 hex characters.
        this.markId = UUID.randomUUID().toString().replaceAll("-", "");
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.charOffset = charOffset;
        this.content = content;
        this.style = style;
        this.chapterName = chapterName;
        this.deviceId = DeviceIdentity.INSTANCE.getGaid();
        this.userId = SharedState.getDefault().getUserId();
        this.version = 1;
    }

    public Bookmark2(JsonObject jsonObject) {
        this.markId = JsonFieldReader.getString(jsonObject, "mark_id");
        this.bookId = JsonFieldReader.getString(jsonObject, "book_id");
        this.chapterId = JsonFieldReader.getString(jsonObject, "chapter_id");
        this.chapterIndex = JsonFieldReader.getInt(jsonObject, "chapter_index", 0);
        this.charOffset = JsonFieldReader.getInt(jsonObject, "char_offset", 0);
        this.chapterName = JsonFieldReader.getString(jsonObject, "chapter_name");
        this.content = JsonFieldReader.getString(jsonObject, "content");
        this.addTime = JsonFieldReader.getLong(jsonObject, "add_time", 0L);
        // The fallback 2 matches the field initializer for markType. Style is not read here and
        // stays 0, and version keeps its initializer value 1.
        this.markType = JsonFieldReader.getInt(jsonObject, "book_mark_type", 2);
        // Device and user are not taken from the JSON. They are stamped from the current device
        // and user, as in the other constructor.
        this.deviceId = DeviceIdentity.INSTANCE.getGaid();
        this.userId = SharedState.getDefault().getUserId();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Bookmark2.class != obj.getClass()) {
            return false;
        }
        Bookmark2 bookmark2 = (Bookmark2) obj;
        // bookId and chapterId are dereferenced on this side, so they must be non-null before
        // equals is called.
        return this.charOffset == bookmark2.charOffset && this.style == bookmark2.style && this.markType == bookmark2.markType && this.bookId.equals(bookmark2.bookId) && this.chapterId.equals(bookmark2.chapterId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.bookId, this.chapterId, Integer.valueOf(this.charOffset), Integer.valueOf(this.style), Integer.valueOf(this.markType));
    }

    /**
     * Field initializers run before either constructor body. The first constructor keeps this
     * creation time, while the JSON constructor overwrites it with add_time.
     */
    public long addTime = System.currentTimeMillis();
    public int charOffset;
    public String bookId;
    public String chapterId;
    public String chapterName;
    public String content;
    public String deviceId;
    public int style;
    public int chapterIndex;
    public String markId;
    public int markType = 2;
    public String userId;
    public int version = 1;
}

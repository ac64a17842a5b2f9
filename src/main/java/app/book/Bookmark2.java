/*
 * Holds one bookmark: the file and the pair of reading positions it marks, the marked text, and
 * details such as book type, creation time, chapter title, mark type and state. fileId, position,
 * position2 and content are fixed at construction, while the other five fields can change later.
 * equals and hashCode both use all nine fields, so two bookmarks are equal only when every value
 * matches.
 */
package app.book;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.AbsBookmark;

/**
 * Bookmark of a book file
 */
public final class Bookmark2 extends AbsBookmark {
    /**
     * Book file ID
     */
    public final String fileId;
    /**
     * Reading position
     */
    public final long position;
    /**
     * Second reading position value
     */
    public final long position2;
    /**
     * Marked content
     */
    public final String content;
    /**
     * Book type
     */
    public int bookType;
    /**
     * Creation time
     */
    public long createTime;
    /**
     * The chapter title
     */
    public String chapterName;
    /**
     * Mark type
     */
    public int type;

    /**
     * Stored in the state column by BookmarkDaoImpl and, like the other fields, part of equality.
     */
    public int state;

    /**
     * Takes all nine values as given, with no checks.
     */
    public Bookmark2(String fileId, long position, long position2, String content, int bookType, long createTime, String chapterName, int type, int state) {
        this.fileId = fileId;
        this.position = position;
        this.position2 = position2;
        this.content = content;
        this.bookType = bookType;
        this.createTime = createTime;
        this.chapterName = chapterName;
        this.type = type;
        this.state = state;
    }

    /**
     * Strings are compared with Intrinsics.areEqual, which treats two nulls as equal; the
     * primitives are compared directly.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Bookmark2)) return false;
        Bookmark2 bookmark = (Bookmark2) other;
        if (!Intrinsics.areEqual(fileId, bookmark.fileId)) return false;
        if (position != bookmark.position) return false;
        if (position2 != bookmark.position2) return false;
        if (!Intrinsics.areEqual(content, bookmark.content)) return false;
        if (bookType != bookmark.bookType) return false;
        if (createTime != bookmark.createTime) return false;
        if (!Intrinsics.areEqual(chapterName, bookmark.chapterName)) return false;
        if (type != bookmark.type) return false;
        return state == bookmark.state;
    }

    /**
     * Each long is folded to an int by xoring its high and low halves: for position 2^32 + 5, the
     * shift gives 1, the xor gives 2^32 + 4, and the int cast leaves 4. Because mutable fields
     * such as state feed the hash, changing them while the object is a key in a hash-based set or
     * map changes its bucket.
     */
    @Override
    public int hashCode() {
        int result;
        result = fileId.hashCode();
        result = 31 * result + (int) (position ^ position >>> 32);
        result = 31 * result + (int) (position2 ^ position2 >>> 32);
        result = 31 * result + (content == null ? 0 : content.hashCode());
        result = 31 * result + bookType;
        result = 31 * result + (int) (createTime ^ createTime >>> 32);
        result = 31 * result + (chapterName != null ? chapterName.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + state;
        return result;
    }

    @Override
    public String toString() {
        return "Bookmark(fileId=" + fileId + ", position=" + position + ", position2=" + position2 + ", " +
                "content=" + content + ", bookType=" + bookType + ", createTime=" + createTime + ", chapterName=" + chapterName + ", "+
                "type=" + type +", state=" + state + ")"
                ;
    }
}

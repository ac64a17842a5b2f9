/*
 * A shelf item for one book in the reading history, holding book identity and cover, reading
 * position and progress, placement analytics, and local list metadata such as weight, note and
 * hidden flag. Five constructors build it from a book detail, a ReadHistoryItem, raw fields,
 * another entry, or a JSON object. Each first stamps the current device id, user id, version 1 and
 * hidden false. equals looks at bookId only, while isSameRecord compares the fields that change as
 * the book is read. This lets callers find the record for a book and tell whether it has changed.
 * copyMetadataFrom and copyProgressFrom merge two records of the same book, one taking list
 * metadata and the other taking reading position.
 */
package app.readhistory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;

import app.repository.RemoteConfigManager2;

import app.util2.Strings;

import ref.JsonFieldReader;

import app.preferences.DeviceIdentity;

import app.signals.SharedState;

import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

public class ReadHistoryEntry extends ShelfItem {

    public ReadHistoryEntry(BookDetailModel bookDetailModel, AnalyticsParams analyticsParams) {
        this.deviceId = DeviceIdentity.INSTANCE.getGaid();
        this.userId = SharedState.getDefault().getUserId();
        this.version = 1;
        this.hidden = false;
        this.bookId = bookDetailModel.getBookId();
        this.bookName = bookDetailModel.getName();
        this.source = bookDetailModel.getBookSource();
        // The cover URL is derived from the book id and cover id through BookCoverUtils rather
        // than stored as given.
        this.coverUrl = BookCoverUtils.getBookCoverUrl(this.bookId, 100, bookDetailModel.getCoverId());
        this.addTime = System.currentTimeMillis();
        // Every constructor except the copy constructor sets status to 0, replacing the field
        // initializer 1. The copy constructor keeps the source's status.
        this.status = 0;
        // Analytics are optional here. Without them the block and placement fields stay null.
        if (analyticsParams != null) {
            this.blockTitle = analyticsParams.getBlockTitle();
            this.blockId = analyticsParams.getBlockId();
            this.placementId = analyticsParams.getPsid();
        }
    }

    public ReadHistoryEntry(ReadHistoryItem readHistoryItem, AnalyticsParams analyticsParams) {
        this.deviceId = DeviceIdentity.INSTANCE.getGaid();
        this.userId = SharedState.getDefault().getUserId();
        this.version = 1;
        this.hidden = false;
        this.bookId = readHistoryItem.bookId;
        this.bookName = readHistoryItem.bookName;
        this.authorName = readHistoryItem.authorName;
        this.source = readHistoryItem.source;
        this.coverUrl = BookCoverUtils.getBookCoverUrl(this.bookId, 100, readHistoryItem.coverId);
        this.addTime = System.currentTimeMillis();
        this.readTime = readHistoryItem.readTime;
        this.readPercent = readHistoryItem.readPercent;
        this.chapterId = readHistoryItem.chapterId;
        this.chapterIndex = readHistoryItem.chapterIndex;
        this.charOffset = readHistoryItem.charOffset;
        this.status = 0;
        // Unlike the book-detail constructor, this one dereferences analyticsParams without a
        // check, so callers must pass non-null.
        this.blockTitle = analyticsParams.getBlockTitle();
        this.blockId = analyticsParams.getBlockId();
        this.placementId = analyticsParams.getPsid();
    }

    public ReadHistoryEntry(String bookId, String bookName, int source, String coverUrl, long addTime) {
        this.deviceId = DeviceIdentity.INSTANCE.getGaid();
        this.userId = SharedState.getDefault().getUserId();
        this.version = 1;
        this.hidden = false;
        this.bookId = bookId;
        this.bookName = bookName;
        this.source = source;
        this.coverUrl = coverUrl;
        this.addTime = addTime;
        this.status = 0;
    }

    /**
     * The stamps set in the first four lines are overwritten below with the source's deviceId,
     * userId, version and hidden. The copy therefore keeps the original owner rather than the
     * current one.
     */
    public ReadHistoryEntry(ReadHistoryEntry readHistoryEntry) {
        this.deviceId = DeviceIdentity.INSTANCE.getGaid();
        this.userId = SharedState.getDefault().getUserId();
        this.version = 1;
        this.hidden = false;
        this.bookId = readHistoryEntry.bookId;
        this.bookName = readHistoryEntry.bookName;
        this.authorName = readHistoryEntry.authorName;
        this.source = readHistoryEntry.source;
        this.coverUrl = readHistoryEntry.coverUrl;
        this.status = readHistoryEntry.status;
        this.blockTitle = readHistoryEntry.blockTitle;
        this.blockId = readHistoryEntry.blockId;
        this.placementId = readHistoryEntry.placementId;
        this.remark = readHistoryEntry.remark;
        this.chapterId = readHistoryEntry.chapterId;
        this.chapterIndex = readHistoryEntry.chapterIndex;
        this.charOffset = readHistoryEntry.charOffset;
        this.readPercent = readHistoryEntry.readPercent;
        this.addTime = readHistoryEntry.addTime;
        this.readTime = readHistoryEntry.readTime;
        this.tag = readHistoryEntry.tag;
        this.pinned = readHistoryEntry.pinned;
        this.rank = readHistoryEntry.rank;
        this.count = readHistoryEntry.count;
        this.sortWeight = readHistoryEntry.sortWeight;
        this.hidden = readHistoryEntry.hidden;
        this.note = readHistoryEntry.note;
        this.extraInfo = readHistoryEntry.extraInfo;
        this.deviceId = readHistoryEntry.deviceId;
        this.userId = readHistoryEntry.userId;
        this.version = readHistoryEntry.version;
    }

    public ReadHistoryEntry(JsonObject jsonObject) {
        this.deviceId = DeviceIdentity.INSTANCE.getGaid();
        this.userId = SharedState.getDefault().getUserId();
        this.version = 1;
        this.hidden = false;
        this.bookId = JsonFieldReader.getString(jsonObject, "book_id");
        this.bookName = JsonFieldReader.getString(jsonObject, "book_name");
        this.source = JsonFieldReader.getInt(jsonObject, "source", 0);
        // cover_id is turned into a full cover URL the same way as in the other constructors.
        this.coverUrl = BookCoverUtils.getBookCoverUrl(this.bookId, 100, JsonFieldReader.getString(jsonObject, "cover_id"));
        this.status = 0;
        this.authorName = JsonFieldReader.getString(jsonObject, "author_name");
        this.chapterId = JsonFieldReader.getString(jsonObject, "chapter_id");
        this.chapterIndex = JsonFieldReader.getInt(jsonObject, "chapter_index", 0);
        this.charOffset = JsonFieldReader.getInt(jsonObject, "char_offset", 0);
        // A missing key or an explicit JSON null gives 0.
        JsonElement jsonElement = jsonObject.get("read_percent");
        this.readPercent = jsonElement != null && !jsonElement.isJsonNull() ? jsonElement.getAsFloat() : 0.0f;
        this.addTime = JsonFieldReader.getLong(jsonObject, "add_time", 0L);
        this.readTime = JsonFieldReader.getLong(jsonObject, "read_time", 0L);
        // Device and user are stamped again from the current device and user. The JSON is never
        // consulted for them.
        this.deviceId = DeviceIdentity.INSTANCE.getGaid();
        this.userId = SharedState.getDefault().getUserId();
    }

    @Override
    public long getAddTime() {
        return this.addTime;
    }

    @Override
    public String getBlockId() {
        return this.blockId;
    }

    @Override
    public String getBlockTitle() {
        return this.blockTitle;
    }

    @Override
    public String getBookId() {
        return this.bookId;
    }

    @Override
    public String getBookName() {
        return this.bookName;
    }

    @Override 
    public String getFileName() {
        // Source 3 selects the "ugc" prefix and any other source selects "own". For example,
        // source 3 passes "ugc" and "-txt" to Strings.concat.
        String folder = this.source == 3 ? "ugc" : "own";
        return Strings.concat(folder, "-txt");
    }

    @Override
    public long getReadTime() {
        return this.readTime;
    }

    @Override 
    public boolean isSameRecord(ShelfItem shelfItem) {
        if (shelfItem instanceof ReadHistoryEntry) {
            ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) shelfItem;
            // Reading position fields (chapterId, chapterIndex, charOffset), names, cover and
            // analytics are not compared. Two records for one book count as the same only when
            // status, progress, weight, both timestamps and the pinned flag all match.
            if (this.bookId.equals(readHistoryEntry.bookId) && this.status == readHistoryEntry.status && this.readPercent == readHistoryEntry.readPercent && this.sortWeight == readHistoryEntry.sortWeight && this.addTime == readHistoryEntry.addTime && this.readTime == readHistoryEntry.readTime && this.pinned == readHistoryEntry.pinned) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSyncable() {
        // Level 1 allows source 1 and level 2 allows source 3, while level 3 allows both. For
        // example, level 2 with source 1 gives false, and any other level or source also gives
        // false.
        int level = RemoteConfigManager2.INSTANCE.getAdBookSource();
        return
                (level == 1 || level == 3) && source == 1 ||
                        (level == 2 || level == 3) && source == 3;
    }

    public void copyMetadataFrom(ReadHistoryEntry other) {
        // No-op for null, for this same object, or for a record of another book. Only local list
        // metadata is taken, never the reading position.
        if (other != null && other != this && other.bookId.equals(this.bookId)) {
            this.sortWeight = other.sortWeight;
            this.note = other.note;
            this.hidden = other.hidden;
            this.extraInfo = other.extraInfo;
            this.status = other.status;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Only bookId is compared, so entries for one book are equal whatever their progress.
        return obj instanceof ReadHistoryEntry && this.bookId.equals(((ReadHistoryEntry) obj).bookId);
    }

    public void copyProgressFrom(ReadHistoryEntry other) {
        // Unlike copyMetadataFrom, this method does not check for null, so other must be non-null.
        // It takes only the reading position and the read time.
        if (other != this && other.bookId.equals(this.bookId)) {
            this.chapterId = other.chapterId;
            this.chapterIndex = other.chapterIndex;
            this.charOffset = other.charOffset;
            this.readPercent = other.readPercent;
            this.readTime = other.readTime;
        }
    }

    public int status = 1;
    public boolean pinned = false;
    public String userId;
    public String deviceId;
    public int version;
    public String bookId;
    public String bookName;
    public String authorName;
    public int source;
    public String coverUrl;
    public String blockTitle;
    public String blockId;
    public String placementId;
    public String remark;
    public String chapterId;
    public int chapterIndex;
    public int charOffset;
    public float readPercent;
    public long addTime;
    public long readTime;
    public String tag;
    public int rank;
    public int count;
    public float sortWeight;
    public boolean hidden;
    public String note;
    public String extraInfo;
}

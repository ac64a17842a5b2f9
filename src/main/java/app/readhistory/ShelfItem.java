package app.readhistory;

/**
 * An entry of the bookshelf: an online book's read record (ReadHistoryEntry), a local file
 * (Book), the recommendation block or the add-books tile. Each kind answers the questions that
 * apply to it; the rest keep these empty answers.
 */
public abstract class ShelfItem {

    public String getBookId() {
        return "";
    }

    public String getBookName() {
        return "";
    }

    public String getName() {
        return "";
    }

    public String getAuthor() {
        return "";
    }

    public String getCover() {
        return "";
    }

    public String getCategory() {
        return "";
    }

    public String getUrl() {
        return "";
    }

    public String getFileName() {
        return "";
    }

    public String getFileType() {
        return "";
    }

    public String getLastFileId() {
        return "";
    }

    public String getBlockId() {
        return "";
    }

    public String getBlockTitle() {
        return "";
    }

    public long getId() {
        return 0L;
    }

    public long getAddTime() {
        return getAddedTime();
    }

    public long getAddedTime() {
        return 0L;
    }

    public long getReadTime() {
        return getProgress();
    }

    public long getTimestamp() {
        return 0L;
    }

    public long getProgress() {
        return 0L;
    }

    public boolean isOwn() {
        return false;
    }

    public boolean isPinned() {
        return false;
    }

    public boolean isFlagged() {
        return false;
    }

    public boolean isSyncable() {
        return false;
    }

    /**
     * Whether both stand for the same shelf entry, which may have changed since; the shelf list
     * matches its rows with this.
     */
    public boolean isSameItem(ShelfItem item) {
        return equals(item);
    }

    public boolean isSameFile(ShelfItem item) {
        return false;
    }

    public boolean isSameRecord(ShelfItem item) {
        return false;
    }
}

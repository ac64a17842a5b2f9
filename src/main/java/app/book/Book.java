/*
 * Holds one book on the shelf: its ids, local file path, download URL, source, search and
 * placement metadata, reading position and an optional download task. Identity rests on fileId
 * alone, through equals and hashCode, while isSameFile also compares progress, read percent and
 * download-task fields. The source field drives isOwn, isImported, isBuiltIn, isThirdParty and
 * isNotImportedOrBuiltIn. Those in turn decide getFileType's prefix and whether needsDownload
 * looks for the file on disk. The ShelfItem getters turn a null author or cover into an empty
 * string.
 */
package app.book;

import java.io.File;

import app.download.DownloadTaskItem;
import app.readhistory.ShelfItem;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;

public final class Book extends ShelfItem {

    /**
     * Sole identity key: equals and hashCode use only this field, and the constructor rejects
     * null, so hashCode never meets a null.
     */
    public final String fileId;
    public String lastFileId;
    public String fileIds;
    public String localPath;
    public String bookName;
    public final String downloadUrl;
    public final long fileSize;
    public final BookFileSource source;
    public String coverPath;
    public String blockId;
    public String blockTitle;
    public String searchName;
    public String searchAuthorName;
    public String bookDetailUrl;
    public String placementId;
    public String isbn1;
    public String isbn2;
    public String isbn3;
    public Long position;
    public Long position2;
    /**
     * May be null; isSameFile treats two null values as equal and a null against a number as
     * different.
     */
    public Float readPercent;
    public final String userId;
    public long progress;
    public final long addedTime;
    /**
     * Neither constructor sets this, so new and copied books start with a null download task.
     */
    public DownloadTaskItem downloadTask;
    // Set by the download helper for the book being saved; not stored in the table.
    public String chapterId;
    public String memo;

    public final void setCover(String cover) {
        this.coverPath = cover;
    }

    /**
     * Compares, in order, fileId, addedTime, readPercent, progress and the download task's status,
     * total bytes, offset bytes and file name, returning false at the first difference. Unlike
     * equals it sees progress: two copies of one book with progress 10 and 20 are equal but not
     * the same file.
     */
    @Override
    public final boolean isSameFile(ShelfItem item) {
        DownloadTaskItem otherExtra;
        String ownStatus;
        if (!(item instanceof Book)) {
            return false;
        }

        Book other = (Book) item;
        // Read once so each later step can use the other book's task, which may be null.
        otherExtra = other.downloadTask;
        if (!Intrinsics.areEqual(this.fileId, other.fileId)) {
            return false;
        }

        if (this.addedTime != other.addedTime) {
            return false;
        }

        Float ownPercent = this.readPercent;
        Float otherPercent = other.readPercent;
        // Both null passes, one null fails, and otherwise the two float values must be ==.
        if (!(ownPercent == null ? otherPercent == null : otherPercent != null && ownPercent.floatValue() == otherPercent.floatValue())) {
            return false;
        }

        if (this.progress != other.progress) {
            return false;
        }

        // A missing task on either side stands for null in this and the next three comparisons, so
        // two books without tasks pass them all.
        DownloadTaskItem statusExtra = this.downloadTask;
        String text = null;
        if (statusExtra != null) {
            ownStatus = statusExtra.getDownloadStatus();
        } else {
            ownStatus = null;
        }

        if (otherExtra != null) {
            text = otherExtra.getDownloadStatus();
        }

        if (!Intrinsics.areEqual(ownStatus, text)) {
            return false;
        }

        DownloadTaskItem totalExtra = this.downloadTask;
        Long ownTotal = null;
        if (totalExtra != null) {
            ownTotal = Long.valueOf(totalExtra.getTotalByte());
        }

        Long otherTotal;
        if (otherExtra != null) {
            otherTotal = otherExtra.getTotalByte();
        } else {
            otherTotal = null;
        }

        if (!Intrinsics.areEqual(ownTotal, otherTotal)) {
            return false;
        }

        DownloadTaskItem offsetExtra = this.downloadTask;
        Long ownOffset = null;
        if (offsetExtra != null) {
            ownOffset = Long.valueOf(offsetExtra.getOffsetByte());
        }

        Long otherOffset;
        if (otherExtra != null) {
            otherOffset = otherExtra.getOffsetByte();
        } else {
            otherOffset = null;
        }

        if (!Intrinsics.areEqual(ownOffset, otherOffset)) {
            return false;
        }

        // Without an own download task, text is null here because the status check above passed.
        DownloadTaskItem nameExtra = this.downloadTask;
        if (nameExtra != null) {
            text = nameExtra.getFileName();
        }

        return Intrinsics.areEqual(text, otherExtra != null ? otherExtra.getFileName() : null);
    }

    @Override
    public final String getAuthor() {
        // A null author comes back as an empty string, as a null cover does in getCover.
        String str = this.searchAuthorName;
        return str == null ? "" : str;
    }

    @Override
    public final String getBookId() {
        return this.fileId;
    }

    @Override
    public final String getBookName() {
        return this.bookName;
    }

    @Override
    public final String getCover() {
        String str = this.coverPath;
        return str == null ? "" : str;
    }

    /**
     * The prefix comes from the source: third for third-party, user for imported, own for OWN and
     * BUILD_IN. Then -pdf, -epub or -unknown is appended from localPath, so a built-in PDF gives
     * own-pdf.
     */
    @Override
    public final String getFileType() {
        String prefix;
        if (this.isThirdParty()) {
            prefix = "third";
        } else {
            prefix = this.isImported() ? "user" : "own";
        }
        StringBuilder builder;
        // PDF is tested before EPUB, so a path both helpers accept yields -pdf.
        if (BookFileUtils.isPdf(this.localPath)) {
            builder = new StringBuilder();
            builder.append(prefix);
            builder.append("-pdf");
            return builder.toString();
        } else if (BookFileUtils.isEpub(this.localPath)) {
            builder = new StringBuilder();
            builder.append(prefix);
            builder.append("-epub");
            return builder.toString();
        } else {
            builder = new StringBuilder();
            builder.append(prefix);
            builder.append("-unknown");
            return builder.toString();
        }
    }

    @Override
    public final long getAddedTime() {
        return this.addedTime;
    }

    @Override
    public final String getLastFileId() {
        return this.lastFileId;
    }

    @Override
    public final long getProgress() {
        return this.progress;
    }

    /**
     * Only OWN counts here, even though getFileType also labels BUILD_IN books as own.
     */
    @Override
    public final boolean isOwn() {
        return this.source == BookFileSource.OWN;
    }

    public final boolean isImported() {
        return this.source == BookFileSource.IMPORT;
    }

    /**
     * Only fileId counts, so copies with different progress or paths are equal; isSameFile
     * compares those.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Book && Intrinsics.areEqual(this.fileId, ((Book) obj).fileId)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.fileId.hashCode();
    }

    /**
     * True for OWN and for every source that isThirdParty accepts.
     */
    public final boolean isNotImportedOrBuiltIn() {
        switch (this.source) {
            case IMPORT:
            case BUILD_IN:
                return false;
            default:
                return true;
        }
    }

    /**
     * A book from an online source whose file is not on the device yet.
     */
    public final boolean needsDownload() {
        // Because of the short circuit, the file system is checked only for sources that are
        // neither imported nor built in.
        return isNotImportedOrBuiltIn() && !new File(this.localPath).exists();
    }

    public final boolean isBuiltIn() {
        return this.source == BookFileSource.BUILD_IN;
    }

    /**
     * Any source besides IMPORT, BUILD_IN and OWN counts; source is final and the constructor
     * rejects null, so the switch never sees null.
     */
    public final boolean isThirdParty() {
        switch (this.source) {
            case IMPORT:
            case BUILD_IN:
            case OWN:
                return false;
            default:
                return true;
        }
    }

    public final void setBookName(String bookName) {
        // Throws for null, keeping bookName non-null as the constructor does.
        Intrinsics.checkNotNullParameter(bookName, "<set-?>");
        this.bookName = bookName;
    }

    /**
     * Eight arguments are checked and throw at once on null. The others, including coverPath,
     * searchAuthorName and readPercent, may be null, and getCover, getAuthor and isSameFile handle
     * those nulls.
     */
    public Book(String fileId, String lastFileId, String fileIds, String localPath, String bookName, String downloadUrl, long fileSize, BookFileSource source, String coverPath, String blockId, String blockTitle, String searchName, String searchAuthorName, String bookDetailUrl, String placementId, String isbn1, String isbn2, String isbn3, Long position, Long position2, Float readPercent, String userId, long progress, long addedTime) {
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        Intrinsics.checkNotNullParameter(lastFileId, "lastFileId");
        Intrinsics.checkNotNullParameter(fileIds, "fileIds");
        Intrinsics.checkNotNullParameter(localPath, "localPath");
        Intrinsics.checkNotNullParameter(bookName, "bookName");
        Intrinsics.checkNotNullParameter(downloadUrl, "downLoadUrl");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(userId, "userId");
        this.fileId = fileId;
        this.lastFileId = lastFileId;
        this.fileIds = fileIds;
        this.localPath = localPath;
        this.bookName = bookName;
        this.downloadUrl = downloadUrl;
        this.fileSize = fileSize;
        this.source = source;
        this.coverPath = coverPath;
        this.blockId = blockId;
        this.blockTitle = blockTitle;
        this.searchName = searchName;
        this.searchAuthorName = searchAuthorName;
        this.bookDetailUrl = bookDetailUrl;
        this.placementId = placementId;
        this.isbn1 = isbn1;
        this.isbn2 = isbn2;
        this.isbn3 = isbn3;
        this.position = position;
        this.position2 = position2;
        this.readPercent = readPercent;
        this.userId = userId;
        this.progress = progress;
        this.addedTime = addedTime;
    }

    /**
     * Copies every constructor field but not downloadTask, which the copy leaves null. String and boxed
     * fields share references.
     */
    public Book(Book book) {
        this(book.fileId, book.lastFileId, book.fileIds, book.localPath, book.bookName, book.downloadUrl, book.fileSize, book.source, book.coverPath, book.blockId, book.blockTitle, book.searchName, book.searchAuthorName, book.bookDetailUrl, book.placementId, book.isbn1, book.isbn2, book.isbn3, book.position, book.position2, book.readPercent, book.userId, book.progress, book.addedTime);
    }


    /**
     * Prints only bookName, localPath and fileId, under the label BookItem.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BookItem(bookName='");
        builder.append(this.bookName);
        builder.append("', localPath=");
        builder.append(this.localPath);
        builder.append(", fileId=");
        builder.append(this.fileId);
        builder.append(')');
        return builder.toString();
    }
}

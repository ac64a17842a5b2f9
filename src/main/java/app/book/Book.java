package app.book;

import app.download.DownloadTaskItem;
import app.readhistory.ShelfItem;
import com.google.android.gms.internal.ads.xa_2;
import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;

/**
 * Equality rests on fileId alone. isSameFile is the wider comparison that also looks at progress
 * and download state.
 */
public final class Book extends ShelfItem {

    public final String fileId;
    public String lastFileId;
    public String fileIds;
    public String localPath;
    public String bookName;
    public final String downloadUrl;
    public final long fileSize;
    public final BookFileSource source;
    public String format;
    public String author;
    public String cover;
    public String publisher;
    public String isbn;
    public String language;
    public String description;
    public String category;
    public String tag;
    public String remark;
    public Long firstOpenTime;
    public Long updateTime;
    public Float readPercent;
    public final String userId;
    public long progress;
    public final long addedTime;
    /**
     * Neither constructor sets this, so new and copied books start with a null extra.
     */
    public DownloadTaskItem extra;

    @Override
    public final boolean isSameFile(ShelfItem item) {
        DownloadTaskItem otherExtra;
        String ownStatus;
        if (!(item instanceof Book)) {
            return false;
        }

        Book other = (Book) item;
        otherExtra = other.extra;
        if (!xa_2.c(this.fileId, other.fileId)) {
            return false;
        }

        if (this.addedTime != other.addedTime) {
            return false;
        }

        Float ownPercent = this.readPercent;
        Float otherPercent = other.readPercent;
        // Two null percents match. The float comparison means NaN never matches NaN, while 0.0
        // matches -0.0.
        if (!(ownPercent == null ? otherPercent == null : otherPercent != null && ownPercent.floatValue() == otherPercent.floatValue())) {
            return false;
        }

        if (this.progress != other.progress) {
            return false;
        }

        DownloadTaskItem statusExtra = this.extra;
        String text = null;
        if (statusExtra != null) {
            ownStatus = statusExtra.downloadStatus;
        } else {
            ownStatus = null;
        }

        if (otherExtra != null) {
            text = otherExtra.downloadStatus;
        }

        if (!xa_2.c(ownStatus, text)) {
            return false;
        }

        DownloadTaskItem totalExtra = this.extra;
        Long ownTotal = null;
        if (totalExtra != null) {
            ownTotal = Long.valueOf(totalExtra.totalByte);
        }

        Long otherTotal;
        if (otherExtra != null) {
            otherTotal = otherExtra.totalByte;
        } else {
            otherTotal = null;
        }

        if (!xa_2.c(ownTotal, otherTotal)) {
            return false;
        }

        DownloadTaskItem offsetExtra = this.extra;
        Long ownOffset = null;
        if (offsetExtra != null) {
            ownOffset = Long.valueOf(offsetExtra.offsetByte);
        }

        Long otherOffset;
        if (otherExtra != null) {
            otherOffset = otherExtra.offsetByte;
        } else {
            otherOffset = null;
        }

        if (!xa_2.c(ownOffset, otherOffset)) {
            return false;
        }

        // Without an own extra, text is null here because the status check above passed.
        DownloadTaskItem nameExtra = this.extra;
        if (nameExtra != null) {
            text = nameExtra.fileName;
        }

        return xa_2.c(text, otherExtra != null ? otherExtra.fileName : null);
    }

    @Override
    public final String getAuthor() {
        String str = this.author;
        // Never returns null; a missing author becomes an empty string.
        return str == null ? "" : str;
    }

    @Override
    public final String getBookName() {
        return this.bookName;
    }

    @Override
    public final String getCover() {
        // Same rule as getAuthor: a null cover reads as an empty string.
        String str = this.cover;
        return str == null ? "" : str;
    }

    @Override
    public final String getFileType() {
        String prefix;
        if (this.isThirdParty()) {
            prefix = "third";
        } else {
            prefix = this.isImported() ? "user" : "own";
        }
        StringBuilder builder;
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

    @Override
    public final boolean isOwn() {
        return this.source == BookFileSource.OWN;
    }

    public final boolean isImported() {
        return this.source == BookFileSource.IMPORT;
    }

    @Override
    public final boolean equals(Object obj) {
        // Matches hashCode, which also uses only fileId, so books that differ only in progress are
        // equal.
        if (obj instanceof Book && xa_2.c(this.fileId, ((Book) obj).fileId)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.fileId.hashCode();
    }

    public final boolean isNotImportedOrBuiltIn() {
        // True for OWN and for every source other than IMPORT and BUILD_IN.
        switch (this.source) {
            case IMPORT:
            case BUILD_IN:
                return false;
            default:
                return true;
        }
    }

    public final boolean isBuiltIn() {
        return this.source == BookFileSource.BUILD_IN;
    }

    public final boolean isThirdParty() {
        // Any source beyond these three counts as third party, including constants added to the
        // enum later.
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
        xa_2.g(bookName, "<set-?>");
        this.bookName = bookName;
    }

    public Book(String fileId, String lastFileId, String fileIds, String localPath, String bookName, String downloadUrl, long fileSize, BookFileSource source, String format, String author, String cover, String publisher, String isbn, String language, String description, String category, String tag, String remark, Long firstOpenTime, Long updateTime, Float readPercent, String userId, long progress, long addedTime) {
        xa_2.g(fileId, "fileId");
        xa_2.g(lastFileId, "lastFileId");
        xa_2.g(fileIds, "fileIds");
        xa_2.g(localPath, "localPath");
        xa_2.g(bookName, "bookName");
        xa_2.g(downloadUrl, "downLoadUrl");
        xa_2.g(source, "source");
        xa_2.g(userId, "userId");
        this.fileId = fileId;
        this.lastFileId = lastFileId;
        this.fileIds = fileIds;
        this.localPath = localPath;
        this.bookName = bookName;
        this.downloadUrl = downloadUrl;
        this.fileSize = fileSize;
        this.source = source;
        this.format = format;
        this.author = author;
        this.cover = cover;
        this.publisher = publisher;
        this.isbn = isbn;
        this.language = language;
        this.description = description;
        this.category = category;
        this.tag = tag;
        this.remark = remark;
        this.firstOpenTime = firstOpenTime;
        this.updateTime = updateTime;
        this.readPercent = readPercent;
        this.userId = userId;
        this.progress = progress;
        this.addedTime = addedTime;
    }

    /**
     * Copies every constructor field but not extra, which the copy leaves null. String and boxed
     * fields share references.
     */
    public Book(Book book) {
        this(book.fileId, book.lastFileId, book.fileIds, book.localPath, book.bookName, book.downloadUrl, book.fileSize, book.source, book.format, book.author, book.cover, book.publisher, book.isbn, book.language, book.description, book.category, book.tag, book.remark, book.firstOpenTime, book.updateTime, book.readPercent, book.userId, book.progress, book.addedTime);
    }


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

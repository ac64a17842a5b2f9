package qtext;

/**
 * A position in the whole text of a book, as a byte offset.
 */
public final class QTextPosition {
    public long bytePoint;

    public QTextPosition(long bytePoint) {
        this.bytePoint = bytePoint;
    }
}

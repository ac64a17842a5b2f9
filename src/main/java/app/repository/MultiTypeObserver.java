/*
 * Shared observer instances whose kind selects the reaction: kind 0 republishes all shelf books
 * from ShelfManager's book list source, while kinds 1 and 2 only cast the value to UserReviewItem
 * or HttpResponse and do nothing else.
 */
package app.repository;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public final class MultiTypeObserver implements Observer {

    public static final MultiTypeObserver SHELF_CHANGED = new MultiTypeObserver(0);

    public static final MultiTypeObserver IGNORE_REVIEW_ITEM = new MultiTypeObserver(1);

    public static final MultiTypeObserver IGNORE_RESPONSE = new MultiTypeObserver(2);
    /**
     * Set once by the constructor; any value other than 0 and 1 takes the HttpResponse branch.
     */
    public final int kind;

    @Override
    public final void onChanged(Object obj) {
        int type = this.kind;
        if (type == 0) {
            ShelfManager.INSTANCE.postAllBooks(ShelfManager.bookListSource);
        } else if (type != 1) {
            HttpResponse httpResponse = (HttpResponse) obj;
        } else {
            UserReviewItem userReviewItem = (UserReviewItem) obj;
        }
    }

    public MultiTypeObserver(int kind) {
        this.kind = kind;
    }
}

/*
 * Lists the bookmarks of one book and sends a page-view analytics event each time the fragment
 * resumes. The constructor builds a Room LiveData query keyed by the book's file id. onViewCreated
 * sets up the themed list, shows a loading state, and passes updates to a SwitchingObserver tied
 * to the view lifecycle. The fragment also acts as the adapter's action listener, and the row
 * click listeners cast it back to reach its presenter.
 */
package app.reader.contents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.BaseFragment;
import com.draletro.reader.books.lighthouse.basic.database.book.NoteListCallable;
import com.draletro.reader.books.lighthouse.ui.StateView;

import java.util.List;

import analytics.AnalyticsEvent;
import analytics.ReadingEvents;
import app.book.Book;
import app.book.Bookmark2;
import app.book.BookmarkDaoImpl;
import app.preferences.ThemeManager;
import app.readhistory.ReadHistoryEntry;
import app.repository.ShelfManager;
import app.repository.SwitchingObserver;

public class BookmarkFragment extends BaseFragment implements BookmarkAdapter2.BookmarkActionListener {
    public static final int DEFAULT_VALUE = 0;
    public RecyclerView recyclerView;
    public StateView stateView;
    public BookmarkAdapter2 adapter;
    /**
     * BookmarkOpenListener casts this to PdfOutlineFragment when a row is tapped, so any other
     * non-null type throws ClassCastException at that point.
     */
    public ContentsCallback presenter;
    public LiveData<List<Bookmark2>> bookmarks;
    public Book book;

    public interface ContentsCallback {
    }

    public BookmarkFragment(final ContentsCallback contentsCallback, final Book book) {
        presenter = contentsCallback;
        this.book = book;
        final String fileId = book.fileId;
        // The shared DAO field has to hold a BookmarkDaoImpl or this cast throws. Its database
        // field supplies the invalidation tracker.
        final BookmarkDaoImpl bookmarkDao = (BookmarkDaoImpl) ShelfManager.bookFileIndexDao;
        // Bookmarks of this book, newest first, refreshed whenever the table changes
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM book_mark WHERE book_id = ? ORDER BY create_time DESC", 1);
        // Binds the file id to the single placeholder declared in acquire.
        statement.bindString(1, fileId);
        // The false argument runs the callable outside a transaction. Room re-runs
        // NoteListCallable when book_mark is invalidated while the LiveData has active observers.
        bookmarks = bookmarkDao.database.getInvalidationTracker().createLiveData(new String[]{"book_mark"}, false,
                new NoteListCallable(bookmarkDao, statement));
    }

    @Override
    public void onResume() {
        super.onResume();
        final Context context = getContext();
        final String placementId;
        String blockId;
        String blockTitle;
        final String pageId;
        if (book instanceof Book) {
            pageId = book.fileId;
            placementId = book.placementId;
            blockTitle = book.blockTitle;
            blockId = book.blockId;
            // Built-in books replace both block fields with the fixed value preinstalled.
            if (book.isBuiltIn()) {
                blockId = "preinstalled";
                blockTitle = blockId;
            }
        } else if ((Object) book instanceof ReadHistoryEntry) {
            final ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) (Object) book;
            pageId = readHistoryEntry.bookId;
            placementId = readHistoryEntry.placementId;
            blockTitle = readHistoryEntry.blockTitle;
            blockId = readHistoryEntry.blockId;
        } else {
            pageId = null;
            placementId = null;
            blockId = null;
            blockTitle = blockId;
        }
        // Nothing to report when no identifying field is known
        boolean b = false;
        // This branch is reached only when pageId and placementId are both null. The method then
        // returns only if blockId and blockTitle are also null, so any one known field is enough
        // to send the event.
        if (pageId == null && placementId == null) {
            b = true & (blockId == null);
            if (b & blockTitle == null) {
                return;
            }
        }
        final AnalyticsEvent event = new AnalyticsEvent(context);
        event.eventName = "f_P_readingBookmark";
        event.eventType = "P";
        event.pageName = "readingBookmark";
        // ReadingEvents derives the page type from the book, and placementId is sent as the
        // session id.
        event.pageType = ReadingEvents.sourceOf(book);
        event.pageId = pageId;
        event.sessionId = placementId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        stateView = view.findViewById(R.id.stateView);
        // The background is chosen once, from the night-mode flag at view creation.
        if (ThemeManager.INSTANCE.isNightMode()) {
            stateView.setBackgroundResource(R.color.color_131312);
        } else {
            stateView.setBackgroundResource(R.color.white);
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        final Drawable drawable = view.getContext().getDrawable(R.drawable.bookmark_list_divider_drawable);
        if (drawable != null) {
            // Orientation 1 is DividerItemDecoration.VERTICAL, which matches the vertical layout
            // manager. If the drawable fails to load, no divider is added.
            final DividerItemDecoration itemDecoration = new DividerItemDecoration(view.getContext(), 1);
            itemDecoration.setDrawable(drawable);
            recyclerView.addItemDecoration(itemDecoration);
        }

        // Loading is shown before observing starts. Observing with the view lifecycle stops
        // updates when the view is destroyed, and a recreated view registers again.
        if (bookmarks != null) {
            stateView.showLoading();
            final SwitchingObserver switchingObserver = new SwitchingObserver(this);
            bookmarks.observe(getViewLifecycleOwner(), switchingObserver);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_pdf_bookmarks, viewGroup, false);
    }
}

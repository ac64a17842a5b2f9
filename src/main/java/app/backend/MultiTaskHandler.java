/*
 * Routes listener callbacks to a held target whose type depends on the constructor used; each
 * constructor fixes a kind code and a target. onItemSelected always treats the target as a
 * MuPDFReaderActivity. onAction switches on kind: 8 resets a category screen's filters and reloads
 * its books, and 10 reloads a CreateFragment page. Any other kind goes to the default branch,
 * which treats the target as an OngoingPageViewHolder and retries it.
 */
package app.backend;

import app.book.Bookmark2;
import app.reader.contents.PdfOutlineFragment;

import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.R;
import com.draletro.reader.books.categorybook.BookFilterView;
import com.draletro.reader.books.categorybook.CategoryBooksActivity;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;
import com.draletro.reader.books.webview.CreateFragment;
import com.draletro.reader.read.txt.viewholder.OngoingPageViewHolder;

import java.util.Map;

// Consolidation of several unrelated SAM lambda implementations
public final class MultiTaskHandler implements
        LoadingStateView.ActionListener,
        PdfOutlineFragment.OnSelectListener {

    /**
     * Set only by the constructors and never changed; onAction's switch reads it to choose how to
     * cast and use target.
     */
    public final int kind;
    public final Object target;

    // PdfOutlineFragment.OutlineSelectListener
    @Override
    public void onItemSelected(Bookmark2 bm) {
        MuPDFReaderActivity p = ((MuPDFReaderActivity)target);
        // The bookmark is loaded only when its position2 equals the reader's currently displayed
        // view index.
        if(bm.position2 == p.readerView.getDisplayedViewIndex()) {
            p.loadBookmark(bm.position2);
        }
    }

    // LoadingStateView.ActionListener
    @Override
    public void onAction() {
        switch(kind) {
            default:
                OngoingPageViewHolder holder = (OngoingPageViewHolder)target;
                LoadingStateView stateView = holder.loadingView;
                // The loading state is shown, using the view's own gravity, before retry starts
                // the new attempt.
                stateView.showLoading(stateView.gravity);
                holder.errorHandler.retry();
                break;
            case 8:
                CategoryBooksActivity p = ((CategoryBooksActivity)target);
                BookFilterView filterView = p.bookFilterView;
                // Reset the filters without notifying
                BookFilterView.FilterChangedListener listener = filterView.filterChangedListener;
                // Without restoring the saved listener at the end, later user changes to the
                // filter groups would no longer be reported.
                filterView.filterChangedListener = null;
                filterView.sortGroup.check(R.id.rb_hottest);
                filterView.lengthGroup.check(R.id.rb_all_length);
                filterView.statusGroup.check(R.id.rb_all_status);
                filterView.updateGroup.check(R.id.rb_all_update);
                filterView.authorGroup.check(R.id.rb_all_authors);
                filterView.filterChangedListener = listener;
                p.getViewModel().setFilters(1, 0, -1, 0, "");
                LoadingStateView view = p.loadingView;
                view.showLoading(view.gravity);
                // Resetting the offset and translation puts the filter view back at its resting
                // position before the list is refilled.
                p.bookFilterView.scrollOffset = 0;

                p.bookFilterView.animate().translationY(0.0f);
                // The adapter is emptied first, so loadBooks starts from an empty list under the
                // reset filters.
                p.getBooksAdapter().clearItems();
                p.loadBooks();
                break;
            case 10:
                ((CreateFragment)target).loadPage();
        }
    }

    public MultiTaskHandler(CategoryBooksActivity par) {
        this.kind = 8;
        this.target = par;
    }
    public MultiTaskHandler(MuPDFReaderActivity act) {
        this.kind = 9;
        this.target = act;
    }
    public MultiTaskHandler(CreateFragment frag) {
        this.kind = 10;
        this.target = frag;
    }
    public MultiTaskHandler(OngoingPageViewHolder hold) {
        this.kind = 11;
        this.target = hold;
    }
    public MultiTaskHandler(Map m) {
        this.kind = 3;
        this.target = m;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared RuntimeException return type lets a caller write throw sneakyThrow(e), so
        // the compiler sees that the call does not return normally.
        throw (T) thrown;
    }
}

/*
 * Base for book adapters that own a mutable books list. setBooks replaces its contents and resets
 * hasMore to true, while appendBooks adds a page, stores the given hasMore and notifies only the
 * inserted range; null or empty pages are ignored.
 */
package app.booklist;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.model.ListBook;

import java.util.ArrayList;
import java.util.List;

public abstract class BookListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public final List<ListBook> books = new ArrayList<>();
    public boolean hasMore = true;

    public void setBooks(List<ListBook> list) {
        books.clear();
        hasMore = true;
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    public abstract ListBook getBook(int position);

    public final int getBookCount() {
        return books.size();
    }

    public void appendBooks(List<ListBook> books2, boolean hasMore2) {
        if (books2 == null || books2.isEmpty()) {
            return;
        }
        hasMore = hasMore2;
        // The count is taken before adding so the range is right: 10 items plus 5 new gives
        // notifyItemRangeInserted(10, 5).
        int itemCount = getItemCount();
        books.addAll(books2);
        notifyItemRangeInserted(itemCount, getItemCount() - itemCount);
    }
}

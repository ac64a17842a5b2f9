/*
 * Binds a list of search results into book rows plus an optional footer; the caller fills the list
 * through items, keyword and hasMore. getItemCount and getItemViewType together decide whether the
 * footer exists. onBindViewHolder fills book rows and fires the exposure callback once per
 * position, tracked in exposed. After changing this public state the caller must use
 * RecyclerView's notify methods for rows to update.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draletro.reader.basic.model.SearchResultItem;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.booklist.ItemClickCallback;
import app.booklist.ListBookAdapter.BookViewHolder;
import app.booklist.ItemSelectCallback;

/**
 * Rows of the app's own search results: cover, name with the keyword marked, author, category and
 * description; once hasMore is false a trailing "no more" row. A click goes to the click callback,
 * the first bind of each row to the exposure callback.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final Fragment fragment;
    public final Activity activity;
    public final ItemClickCallback<Object> clickCallback;
    public final ItemSelectCallback<Object> exposureCallback;
    /**
     * Callers can change this list; row positions index straight into it.
     */
    public final List<SearchResultItem> items = new ArrayList<>();
    /**
     * Holds the positions already reported. A position is added on its first bind and never
     * removed here, so binding the same position again does not report it again.
     */
    public final Set<Integer> exposed = new HashSet<>();
    /**
     * An empty keyword turns marking off.
     */
    public String keyword = "";
    /**
     * True while more pages may come; false adds the footer row.
     */
    public boolean hasMore = true;

    public SearchResultAdapter(Context context, Fragment fragment, Activity activity,
                               ItemClickCallback<Object> clickCallback, ItemSelectCallback<Object> exposureCallback) {
        this.context = context;
        this.fragment = fragment;
        this.activity = activity;
        this.clickCallback = clickCallback;
        this.exposureCallback = exposureCallback;
    }

    public int getDataSize() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        // With 3 items and hasMore false the count is 4, and position 3 is the footer.
        return hasMore ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a book row and type 2 the footer; a position past the data exists only when
        // hasMore is false.
        return position < items.size() ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_list_book : R.layout.item_no_more_books;
        View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so the footer uses an empty anonymous subclass.
        return viewType == 1 ? new BookViewHolder(itemView) : new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind.
        if (!(holder instanceof BookViewHolder)) {
            return;
        }
        BookViewHolder row = (BookViewHolder) holder;
        SearchResultItem item = items.get(position);
        // Glide.with(fragment) ties the load to the fragment's lifecycle; the default cover shows
        // while the image loads and when it fails.
        Glide.with(fragment)
                .load(BookCoverUtils.getBookCoverUrl(item.bookId, 60, item.coverId))
                .placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover)
                .into(row.cover);
        row.name.setText(markKeyword(item.name));
        setOrHide(row.author, item.authorName);
        setOrHide(row.category, item.categoryName);
        setOrHide(row.description, item.desc);
        // Search rows never show a rating.
        row.rating.setVisibility(View.GONE);
        row.itemView.setOnClickListener(v -> clickCallback.onItemClick(v, position, item));
        // Set.add returns false for a position already present, so the exposure callback fires
        // once per position.
        if (exposed.add(position)) {
            exposureCallback.onItemSelected(position, item);
        }
    }

    /**
     * Colors the first case-insensitive match of the keyword. For "The Lost Key" with keyword
     * "lost", the match starts at 4 and the span covers 4 to 8.
     */
    public CharSequence markKeyword(String name) {
        if (name == null || TextUtils.isEmpty(keyword)) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        int start = name.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ff8d29)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static void setOrHide(TextView view, String text) {
        // Null or empty text hides the view; the text is set anyway, so a reused row keeps no old
        // value.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}

/*
 * Shows the books held by the inherited list and, once hasMore is false, one trailing footer row.
 * getItemCount adds the footer slot only in that case, getItemViewType sends positions below the
 * book count to type 1 and the rest to type 2, and onCreateViewHolder inflates a book row or the
 * footer for those types. Binding fills a book row's cover, title, author and description, plus
 * either a score or a category depending on layoutType. It then attaches a click listener built
 * from this adapter, the position and the book.
 */
package app.booklist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

import app.util.AppUtilsKt;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * List-friendly adapter that supports book rows and a trailing "no more" footer.
 */
public class ListBookAdapter extends BookListAdapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Row style: 2 shows the score and hides the category, and any other value, including the
     * default 1, shows the category and hides the score.
     */
    public final int layoutType;
    public final ItemClickCallback<ListBook> listener;
    /**
     * English symbols keep a dot as the separator on every device locale, and the pattern gives
     * one decimal, so 8.76 prints as "8.8" and 7 as "7.0".
     */
    public final DecimalFormat scoreFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    public ListBookAdapter(Context context, ItemClickCallback<ListBook> listener) {
        this(context, 1, listener);
    }

    public ListBookAdapter(Context context, int layoutType, ItemClickCallback<ListBook> listener) {
        this.context = context;
        this.layoutType = layoutType;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 books and hasMore false the count is 6, so positions 0 to 4 are type 1 and
        // position 5 is the footer.
        return position < getBookCount() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // While more pages are expected, no footer slot is added; with 5 books that gives 5 items
        // instead of 6.
        return hasMore ? getBookCount() : getBookCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than 1 gets the footer layout.
        if (1 == viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_list_book, parent, false);
            holder = new BookViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_no_more_books, parent, false);
            holder = new NoMoreViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookViewHolder) {
            // getBook returns null for the footer position and for anything out of range, and then
            // nothing in the row is bound.
            ListBook book = getBook(position);
            if (book != null) {
                // The cover URL is requested at size 60, and the default cover drawable is shown
                // while loading and when the load fails.
                String coverUrl = BookCoverUtils.getBookCoverUrl(book.getBookId(), 60, book.getCoverId());
                // When no Glide manager is returned, no image load is started for this row.
                RequestManager requestManager = AppUtilsKt.getGlideManagerForView(((BookViewHolder) holder).cover);
                if (requestManager != null) {
                    RequestBuilder<Drawable> builder = requestManager
                            .load(coverUrl)
                            .placeholder(R.drawable.default_cover)
                            .error(R.drawable.default_cover);
                    if (builder != null) {
                        builder.into(((BookViewHolder) holder).cover);
                    }
                }
                // Each optional field is both set and shown, or hidden, on every bind because
                // holders are recycled; a field skipped here would keep the previous book's value.
                if (book.getName().length() == 0) {
                    ((BookViewHolder) holder).name.setVisibility(View.GONE);
                } else {
                    ((BookViewHolder) holder).name.setVisibility(View.VISIBLE);
                    ((BookViewHolder) holder).name.setText(book.getName());
                }
                // The author text goes through the by_author_format string resource rather than
                // showing the bare name.
                if (book.getAuthorName() == null || book.getAuthorName().length() == 0) {
                    ((BookViewHolder) holder).author.setVisibility(View.GONE);
                } else {
                    ((BookViewHolder) holder).author.setText(context.getString(R.string.by_author_format, book.getAuthorName()));
                    ((BookViewHolder) holder).author.setVisibility(View.VISIBLE);
                }
                if (layoutType == 2) {
                    // Only a positive score is shown, so zero or a negative score hides the rating
                    // view.
                    if (book.getScore() > 0) {
                        ((BookViewHolder) holder).rating.setText(scoreFormat.format(book.getScore()));
                        ((BookViewHolder) holder).rating.setVisibility(View.VISIBLE);
                    } else {
                        ((BookViewHolder) holder).rating.setVisibility(View.GONE);
                    }
                    ((BookViewHolder) holder).category.setVisibility(View.GONE);
                } else {
                    if (book.getCategoryName() == null || book.getCategoryName().length() == 0) {
                        ((BookViewHolder) holder).category.setVisibility(View.GONE);
                    } else {
                        ((BookViewHolder) holder).category.setText(book.getCategoryName());
                        ((BookViewHolder) holder).category.setVisibility(View.VISIBLE);
                    }
                    ((BookViewHolder) holder).rating.setVisibility(View.GONE);
                }
                if (book.getDescription() == null || book.getDescription().length() == 0) {
                    ((BookViewHolder) holder).description.setVisibility(View.GONE);
                } else {
                    ((BookViewHolder) holder).description.setText(book.getDescription());
                    ((BookViewHolder) holder).description.setVisibility(View.VISIBLE);
                }
                // The listener captures the position at bind time, so a later insert or removal
                // above this row is not reflected until the row is bound again.
                holder.itemView.setOnClickListener(new ItemClickListener(
                        this, position, book
                ));
            }
        }
    }

    @Override
    public ListBook getBook(int position) {
        // The bounds check makes the footer position and negative positions yield null instead of
        // throwing.
        return position >= 0 && position < books.size() ? books.get(position) : null;
    }

    /**
     * Looks up each child view once per inflated row so that binding does not search the view tree
     * again.
     */
    public static final class BookViewHolder extends RecyclerView.ViewHolder {

        public final ImageView cover;
        public final TextView name;
        public final TextView author;
        public final TextView category;
        public final TextView rating;
        public final TextView description;

        public BookViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_book_cover);
            name = itemView.findViewById(R.id.tv_book_name);
            author = itemView.findViewById(R.id.tv_book_author);
            category = itemView.findViewById(R.id.tv_category);
            rating = itemView.findViewById(R.id.tv_rating);
            description = itemView.findViewById(R.id.tv_book_desc);
        }
    }

    /**
     * The footer holder binds no data; everything it shows comes from its layout.
     */
    public static final class NoMoreViewHolder extends RecyclerView.ViewHolder {

        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}

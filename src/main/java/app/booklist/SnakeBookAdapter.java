/*
 * Presents a short book list as a very long one of loopCount slots, so scrolling seems endless in
 * both directions. Each adapter position is reduced modulo the book count to pick a book, and
 * getStartPosition gives a middle position that maps to the first book, leaving room to scroll
 * either way. books is assigned from outside, and with a null or empty list the adapter reports
 * zero items.
 */
package app.booklist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

import app.util.AppUtilsKt;

import java.util.List;
import kotlin.text.StringsKt;


/**
 * Adapter that repeats a short book list in a circular RecyclerView.
 */
public final class SnakeBookAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final ItemClickCallback<ListBook> listener;
    public final int loopCount;
    /**
     * Read on every call, so counts and positions follow whichever list is currently assigned.
     */
    public List<ListBook> books;

    public SnakeBookAdapter(Context context, ItemClickCallback<ListBook> listener) {
        this.context = context;
        this.listener = listener;
        this.loopCount = 100000;
    }

    public final int getStartPosition() {
        if (getBookCount() > 0) {
            // The middle is rounded down to a multiple of the book count; with 7 books, 50000 -
            // 50000 % 7 = 50000 - 6 = 49994, which maps to book 0.
            return loopCount / 2 - loopCount / 2 % getBookCount();
        }
        return 0;
    }

    public final int getRealPosition(int position) {
        // For example, position 49996 with 7 books gives 49996 % 7 = 2, the third book.
        return getBookCount() > 0 ? position % getBookCount() : 0;
    }

    public final int getBookCount() {
        return books != null ? books.size() : 0;
    }

    public final ListBook getBook(int position) {
        if (books == null) {
            return null;
        }

        int newPosition = position;
        // onBindViewHolder passes positions already reduced by getRealPosition, so this modulo
        // step only matters for direct callers.
        if (position > getBookCount()) {
            newPosition = position % getBookCount();
        }

        return newPosition >= 0 && newPosition < books.size() ?
                books.get(newPosition) : null;
    }

    @Override
    public int getItemCount() {
        // The full loopCount is reported whenever at least one book exists, even a single one.
        return getBookCount() > 0 ? loopCount : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SnakeBookViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.item_snake_book_layout, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        SnakeBookViewHolder holder = (SnakeBookViewHolder) h;

        ListBook book = getBook(getRealPosition(position));

        if (book != null) {
            // Local file covers are loaded as they are; others get a sized cover URL.
            String coverId = book.getCoverId();
            String bookCover;
            if (coverId != null && StringsKt.startsWith(coverId, "file:///", false)) {
                bookCover = book.getCoverId();
            } else {
                // The cover URL is requested at size 80 for this layout.
                bookCover = BookCoverUtils.getBookCoverUrl(book.getBookId(), 80, book.getCoverId());
            }

            RequestManager requestManager =
                    AppUtilsKt.getGlideManagerForView(holder.itemView);
            if (requestManager != null) {
                RequestBuilder<Drawable> builder = requestManager
                        .load(bookCover)
                        .placeholder(R.drawable.default_cover)
                        .error(R.drawable.default_cover);

                if (builder != null) {
                    builder
                            .centerCrop()
                            .into(holder.cover);
                }
            }

            // The listener is set on the cover image rather than the whole row, and it receives
            // the raw looping position, not the reduced one.
            holder.cover.setOnClickListener(new ItemClickListener(this, position, book));
        }
    }

    public static final class SnakeBookViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;

        public SnakeBookViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_book_cover);
        }
    }
}

/*
 * Shows a grid of ListBook entries, each as a cover image and a title. The list arrives through
 * setBooks, which replaces it and redraws every cell. getItemCount and getBook both treat a null
 * list as empty, so binding a position outside the list leaves that cell as it was. Each bound
 * cell gets an ItemClickListener of kind 0, which hands the click to the listener given to the
 * constructor, along with the position captured at bind time.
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
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

import java.util.List;

import androidx.core.content.ContextCompat;
import app.util.AppUtilsKt;

public final class BookGridAdapter extends RecyclerView.Adapter {
    public final Context context;
    public List<ListBook> books;
    /**
     * May be null; clicks are then dropped, since the kind 0 click branch checks it first.
     */
    public final ItemClickCallback<ListBook> listener;
    /**
     * Fixed per adapter; chooses which of the two title colors every cell uses.
     */
    public final boolean highlighted;

    public BookGridAdapter(Context context, ItemClickCallback<ListBook> listener, boolean highlighted) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.listener = listener;
        this.highlighted = highlighted;
    }

    public final void setBooks(List<ListBook> list) {
        // The list is kept by reference, so later changes to it only show after another notify
        // call.
        books = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<ListBook> list = books;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder below.
        BookViewHolder holder = (BookViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        final ListBook itemOrNull = getBook(position);
        if (itemOrNull != null) {
            String bookCoverUrl = BookCoverUtils.getBookCoverUrl(itemOrNull.getBookId(), 70, itemOrNull.getCoverId());
            Intrinsics.checkNotNullExpressionValue(bookCoverUrl, "coverUrl");
            final ImageView imageView = holder.cover;
            // A missing request manager, or any step in the builder chain that returns null, stops
            // the load and leaves whatever image the recycled view already had. default_cover
            // shows while loading and when loading fails, and the result is center-cropped to the
            // view.
            RequestManager requestManager = AppUtilsKt.getGlideManagerForView(imageView);
            if (requestManager != null) {
                RequestBuilder<Drawable> requestBuilder = requestManager.load(bookCoverUrl);
                if (requestBuilder != null) {
                    RequestBuilder<Drawable> withPlaceholder = requestBuilder.placeholder(R.drawable.default_cover);
                    if (withPlaceholder != null) {
                        RequestBuilder<Drawable> withError = withPlaceholder.error(R.drawable.default_cover);
                        if (withError != null) {
                            RequestBuilder<Drawable> cropped = withError.centerCrop();
                            if (cropped != null) {
                                cropped.into(imageView);
                            }
                        }
                    }
                }
            }
            if (highlighted) {
                holder.title
                        .setTextColor(ContextCompat.getColor(this.context, R.color.color_8c8c8f));
            } else {
                holder.title
                        .setTextColor(ContextCompat.getColor(this.context, R.color.color_e5121217));
            }
            holder.title.setText(itemOrNull.getName());
            holder.itemView.setOnClickListener(new ItemClickListener(this, position, itemOrNull));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // layout params.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_grid_book, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        return new BookViewHolder(itemView);
    }

    /**
     * Returns null for a null list or an out-of-range position: with 3 books, positions 0 to 2
     * give a book, while 3 or -1 give null.
     */
    public final ListBook getBook(int position) {
        List<ListBook> list = books;
        if (list != null) {
            if (position >= 0) {
                Intrinsics.checkNotNull(list);
                if (position < list.size()) {
                    List<ListBook> list2 = books;
                    Intrinsics.checkNotNull(list2);
                    return list2.get(position);
                }
            }
        }
        return null;
    }

    /**
     * Caches the cover and title views of one cell; construction throws if either id is missing
     * from the inflated layout.
     */
    public static final class BookViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;

        public BookViewHolder(View view) {
            super(view);
            View coverView = view.findViewById(R.id.iv_book_cover);
            Intrinsics.checkNotNullExpressionValue(coverView, "itemView.findViewById(R.id.iv_book_cover)");
            this.cover = (ImageView) coverView;
            View titleView = view.findViewById(R.id.tv_book_name);
            Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.tv_book_name)");
            this.title = (TextView) titleView;
        }
    }
}

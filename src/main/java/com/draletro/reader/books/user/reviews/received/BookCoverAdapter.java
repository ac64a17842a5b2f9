/*
 * Feeds a horizontal strip of book covers followed by one blank spacer item. Positions below
 * books.size() are type 1 covers, inflated from a layout and filled by Glide. The position equal
 * to the size is type 2, a spacer whose width comes from the screen width, a margin and the cover
 * size. getItemCount adds the spacer only when there is at least one book, so an empty list shows
 * nothing. Each bound cover gets an ItemClickListener carrying this adapter, its position and its
 * book, which is how clicks reach the ItemClickCallback.
 */
package com.draletro.reader.books.user.reviews.received;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

import app.booklist.ItemClickCallback;
import app.booklist.ItemClickListener;
import app.gallery.UiUtils;
import app.util.AppUtilsKt;

public final class BookCoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Starts as Kotlin's shared empty list and is replaced as a whole through this public field.
     * Nothing here calls notify, so whoever replaces it must notify the adapter.
     */
    public List<ListBook> books;
    public final ItemClickCallback<ListBook> clickListener;
    /**
     * Pixel size of dp_80. It sets the spacer's height and feeds the spacer width formula.
     */
    public final int coverSize;
    public final float coverRatio;

    // ViewHolder 定义
    public static final class BookCoverViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;

        public BookCoverViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_book_cover);
        }
    }

    public static final class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(Context context, int coverSize, float coverRatio) {
            super(createSpacerView(context, coverSize, coverRatio));
        }

        // Trailing blank item whose width is derived from the screen width and the cover size
        private static View createSpacerView(Context context, int coverSize, float coverRatio) {
            View spacer = new View(context);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
            // Example with screen width 1080, margin 24 and coverSize 240: (0.875 + 1) * 240 / 2 =
            // 225, so the width is 1080 − 24 − 225 = 831 px. The math is done in float and the
            // result is truncated to int.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    (int) (UiUtils.getScreenWidth(context) - margin
                            - (coverRatio + 1) * coverSize / 2),
                    coverSize);
            spacer.setLayoutParams(params);
            return spacer;
        }
    }

    // 构造函数
    public BookCoverAdapter(Context context, ItemClickCallback<ListBook> clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.coverSize = context.getResources().getDimensionPixelSize(R.dimen.dp_80);
        this.coverRatio = 0.875f;
        this.books = EmptyList.INSTANCE;
    }

    @Override
    public int getItemCount() {
        // Three books give 4 items, with index 3 as the spacer. Zero books give 0 items, so a
        // spacer is never shown on its own.
        return books.size() > 0 ? books.size() + 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookCoverViewHolder) {
            ListBook book = getBook(position);
            if (book != null) {
                String coverUrl = book.getCoverId() != null && StringsKt.startsWith(book.getCoverId(), "file:///",
                        false)
                        ? book.getCoverId()
                        : BookCoverUtils.getBookCoverUrl(book.getBookId(), 80, book.getCoverId());

                View itemView = holder.itemView;
                // If no RequestManager is returned, no load starts and the ImageView keeps
                // whatever it showed before, which may be a recycled cover.
                RequestManager manager = AppUtilsKt.getGlideManagerForView(itemView);

                if (manager != null) {
                    RequestBuilder<?> builder = manager.load(coverUrl);
                    if (builder != null) {
                        // The same default cover is shown while loading and on failure, and the
                        // image is center-cropped into the cover view.
                        builder = builder.placeholder(R.drawable.default_cover);
                        if (builder != null) {
                            builder = builder.error(R.drawable.default_cover);
                            if (builder != null) {
                                builder = builder.centerCrop();
                                if (builder != null) {
                                    builder.into(((BookCoverViewHolder) holder).cover);
                                }
                            }
                        }
                    }
                }

                ((BookCoverViewHolder) holder).cover.setOnClickListener(
                        new ItemClickListener(this, position, book));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position outside the book range is type 2. In practice that is only index
        // books.size(), the spacer.
        return (position >= 0 && position < books.size()) ? 1 : 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_snake_book_layout, parent, false);
            holder = new BookCoverViewHolder(view);
        } else {
            // A new spacer view is built, and its width is measured again, each time a type 2
            // holder is created.
            holder = new SpacerViewHolder(context, coverSize, coverRatio);
        }
        return holder;
    }

    // 获取书籍数据
    public ListBook getBook(int position) {
        // Returns null for the spacer position or any out-of-range index, which is why
        // onBindViewHolder checks for null.
        return (position >= 0 && position < books.size()) ? books.get(position) : null;
    }
}

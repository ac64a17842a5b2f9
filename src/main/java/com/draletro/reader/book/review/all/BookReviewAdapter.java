/*
 * Backs a RecyclerView of book reviews with a list the caller fills directly; each row is a
 * BookReviewViewHolder inflated from item_book_comment and bound with the author id and
 * actionListener. Like taps reach actionListener only if it is set when the tap happens.
 */
package com.draletro.reader.book.review.all;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;

import java.util.ArrayList;
import java.util.List;

import app.click2.BookReviewViewHolder;

/**
 * The reviews of a book, in the order they were loaded; the author's own reviews carry the author
 * mark, and a like or a row tap goes to actionListener.
 */
public class BookReviewAdapter extends RecyclerView.Adapter<BookReviewViewHolder> {
    public final AllReviewsActivity activity;
    public final String authorId;
    /**
     * The adapter never notifies itself, so whoever changes this list must call the adapter's
     * notify methods.
     */
    public final List<BookReviewModel> reviews = new ArrayList<>();
    public BookCommentListener actionListener;

    public interface BookCommentListener extends BookReviewViewHolder.OnReviewClickListener {
        void onLikeClick(int position, BookReviewModel model);
    }

    public BookReviewAdapter(AllReviewsActivity activity, String authorId) {
        this.activity = activity;
        this.authorId = authorId;
    }

    @NonNull
    @Override
    public BookReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookReviewViewHolder(activity, parent, R.layout.item_book_comment);
    }

    @Override
    public void onBindViewHolder(@NonNull BookReviewViewHolder holder, int position) {
        // The lambda reads actionListener when the like fires, not at bind time, so a listener set
        // or cleared after binding still applies.
        holder.bind(reviews.get(position), 1, authorId, actionListener, (index, model) -> {
            if (actionListener != null) {
                actionListener.onLikeClick(index, model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }
}

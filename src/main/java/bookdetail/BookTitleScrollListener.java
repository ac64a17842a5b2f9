/*
 * Switches the detail header between two states as the list scrolls. When the first visible row is
 * 1 or later, the top cover shows, the info container shows only for books that are not available,
 * and the title shows the book name. At row 0 the cover and container are hidden and the title
 * shows the generic book string.
 */
package bookdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.books.R;
import com.draletro.reader.detail.common.BookDetailActivity;

public final class BookTitleScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final BookDetailActivity activity;
    public final View infoContainer;

    public BookTitleScrollListener(LinearLayoutManager linearLayoutManager, View view, BookDetailActivity bookDetailActivity) {
        this.layoutManager = linearLayoutManager;
        this.infoContainer = view;
        this.activity = bookDetailActivity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        TextView textView;
        String name;
        BookDetailActivity bookDetailActivity = this.activity;
        if (this.layoutManager.findFirstVisibleItemPosition() >= 1) {
            // 8 is View.GONE and 0 is View.VISIBLE, so an available book keeps the container
            // hidden.
            this.infoContainer.setVisibility(bookDetailActivity.getViewModel().isAvailable() ? 8 : 0);
            ImageView imageView = bookDetailActivity.topCoverView;
            if (imageView != null) {
                imageView.setVisibility(0);
            }
            textView = bookDetailActivity.titleView;
            // Without a title view the method returns before setText, but the visibility changes
            // above have already been applied.
            if (textView == null) {
                return;
            }
            BookDetailModel bookDetail = bookDetailActivity.getViewModel().bookDetail;
            // A missing detail or a null name falls back to the generic book string.
            if (bookDetail == null || (name = bookDetail.getName()) == null) {
                name = bookDetailActivity.getString(R.string.book);
            }
        } else {
            this.infoContainer.setVisibility(8);
            ImageView imageView2 = bookDetailActivity.topCoverView;
            if (imageView2 != null) {
                imageView2.setVisibility(8);
            }
            textView = bookDetailActivity.titleView;
            if (textView == null) {
                return;
            }
            name = bookDetailActivity.getString(R.string.book);
        }
        textView.setText(name);
    }
}

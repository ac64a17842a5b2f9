/*
 * Holds the summary row's views, looked up once per inflated item, together with the formatter for
 * the average score.
 */
package bookdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BookSummaryViewHolder extends RecyclerView.ViewHolder {

    public static final int viewType = 0;

    /**
     * English symbols keep the decimal separator a dot in every locale, so 3.86 shows "3.9" and
     * not "3,9".
     */
    public DecimalFormat scoreFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    public View skeletonView;
    public ImageView coverView;
    public TextView nameView;
    public TextView authorView;
    public TextView scoreView;
    public RatingBar ratingBar;

    public BookSummaryViewHolder(View itemView) {
        super(itemView);
        itemView.getContext();
        skeletonView = itemView.findViewById(R.id.item_detail_books_skeleton);
        coverView = itemView.findViewById(R.id.iv_book_cover);
        nameView = itemView.findViewById(R.id.tv_book_name);
        authorView = itemView.findViewById(R.id.tv_author_name);
        scoreView = itemView.findViewById(R.id.tv_book_score);
        ratingBar = itemView.findViewById(R.id.rb_book_score);
    }

}

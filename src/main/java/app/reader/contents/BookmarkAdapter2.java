/*
 * Shows a list of Bookmark2 entries in a RecyclerView. An index type fixed at construction picks
 * the row layout and label: 0 inflates the PDF layout and any other value the EPUB one, and 1
 * labels rows by chapter while other values label them by page. Each bind attaches a new
 * BookmarkOpenListener and BookmarkRemoveListener that hold this adapter and the row's bookmark.
 * Those listeners read the adapter's listener field to reach the hosting fragment. Stable ids are
 * a hash of the file id and both positions, so a row keeps its identity while those fields stay
 * the same.
 */
package app.reader.contents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.book.Bookmark2;
import androidx.core.content.ContextCompat;
import app.preferences.ThemeManager;

public class BookmarkAdapter2 extends RecyclerView.Adapter {
    public List<Bookmark2> items;
    /**
     * Formats creation times as 24-hour time, then abbreviated month, day and year, in the device
     * locale current when the adapter is built.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss MMM dd, yyyy", Locale.getDefault());
    public Context context;

    public interface BookmarkActionListener {
    }
    
    /**
     * Both click listeners read this field, and a null value makes row taps and remove taps do
     * nothing.
     */
    public BookmarkActionListener listener;
    public final int indexType;

    public BookmarkAdapter2(Context context, int idxType, List<Bookmark2> items, BookmarkActionListener listener) {
        this.context = context;
        this.indexType = idxType;
        this.items = items;
        this.listener = listener;
        // Has to be called before the adapter gets observers, and getItemId supplies the ids it
        // relies on.
        setHasStableIds(true);
    }

    @Override public long getItemId(int position) {
        Bookmark2 bookmark = items.get(position);
        long id = 0;
        if (bookmark instanceof Bookmark2) {
            // For fileId "f", position 3 and position2 12, the hashed string is "f|3|12". A null
            // fileId hashes as "null", and a null entry gets id 0.
            id = (bookmark.fileId + "|" + bookmark.position + "|" + bookmark.position2).hashCode();
        }
        return id;
    }

    @Override 
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null? 0 : items.size();
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = this.indexType == 0 ?
                LayoutInflater.from(context).inflate(R.layout.item_pdf_bookmark, parent, false) :
                LayoutInflater.from(context).inflate(R.layout.item_epub_bookmark, parent, false);
        return new BookmarkViewHolder(layout, indexType);
    }

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder bkmrkvh = (BookmarkViewHolder) holder;
        Bookmark2 bookmark = items.get(position);
        if (bookmark != null) {
            // Listeners are rebuilt on every bind because holders are recycled, so each one has to
            // capture the bookmark now at this position.
            bkmrkvh.removeButton.setOnClickListener(new BookmarkRemoveListener(this, bookmark));
            if (this.indexType == 1 || this.indexType == 2) {
                if (bkmrkvh.contentView != null) {
                    String content = bookmark.content;
                    if (content == null) {
                        content = "";
                    }
                    bkmrkvh.contentView.setText(content);
                }
            }

            if (this.indexType == 1) {
                // Chapter labels are one-based: a stored position of 4 passes 5 to the format
                // string.
                int chapterIndex = (int) (bookmark.position + 1L);
                bkmrkvh.pageIndexView.setText(context.getString(R.string.chapter_index_format, chapterIndex));
            } else {
                // Page labels use position2, also shifted to one-based: a position2 of 0 passes 1.
                long pageIndex = bookmark.position2 + 1L;
                bkmrkvh.pageIndexView.setText(context.getString(R.string.page_index_format, pageIndex));
            }

            Date createTime = new Date(bookmark.createTime);
            bkmrkvh.createTimeView.setText(dateFormat.format(createTime));
            bkmrkvh.itemView.setOnClickListener(new BookmarkOpenListener(this, bookmark));
        }
    }

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public ImageView removeButton;
        public TextView contentView, pageIndexView, createTimeView;

        public BookmarkViewHolder(View itemView, int indexType) {
            super(itemView);
            this.removeButton = itemView.findViewById(R.id.iv_remove);
            // This is null when the inflated layout has no content view, and both the bind and
            // styling code check for that.
            this.contentView = itemView.findViewById(R.id.tv_bookmark_content);
            this.pageIndexView = itemView.findViewById(R.id.tv_bookmark_page_index);
            this.createTimeView = itemView.findViewById(R.id.tv_create_time);
            // Index type 2 always gets the day styling. Other types follow the night-mode flag
            // read once when the holder is built, and the shown code never restyles a holder that
            // already exists.
            if (indexType != 2 && ThemeManager.INSTANCE.isNightMode()) {
                itemView.setBackgroundResource(R.drawable.bg_bookmark_night);
                if (this.contentView != null) {
                    ThemeColors.applyTextColor(itemView, R.color.color_8c8c8f, this.contentView);
                }
                this.pageIndexView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_5a5a5c));
                ThemeColors.applyTextColor(itemView, R.color.color_5a5a5c, this.createTimeView);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_bookmark);
                if (this.contentView != null) {
                    ThemeColors.applyTextColor(itemView, R.color.color_e5121217, this.contentView);
                }
                this.pageIndexView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_99121217));
                ThemeColors.applyTextColor(itemView, R.color.color_99121217, this.createTimeView);
            }
        }
    }
}

/*
 * Shows a book's chapter list, themed for day or night, and sends a page-view analytics event on
 * every resume. This fragment loads no chapters itself. onViewCreated casts the listener to
 * PdfOutlineFragment, takes the host's chapter LiveData, and observes it through a
 * ResultDispatcher bound to this fragment. The nested ChapterAdapter draws the rows and gives each
 * one a ChapterClickListener that reports the chosen chapter through the same listener. The
 * adapter's index type decides both the page-number offset and whether night colours can apply.
 */
package app.reader.contents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.draletro.reader.basic.model.BookChapter;
import com.draletro.reader.basic.offline.reward.ResultDispatcher;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.BaseFragment;
import com.draletro.reader.books.lighthouse.ui.StateView;

import java.util.List;

import analytics.AnalyticsEvent;
import analytics.ReadingEvents;
import app.book.Book;
import androidx.core.content.ContextCompat;
import app.preferences.ThemeManager;
import app.readhistory.ReadHistoryEntry;

public class ChapterListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public StateView stateView;
    public ChapterListener listener;
    public Book book;

    /**
     * Unlike the bookmark adapter, this one declares no stable ids, so RecyclerView tracks its
     * rows by position.
     */
    public static class ChapterAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<BookChapter> chapters;
        public int indexType;
        public ChapterListener listener;

        public ChapterAdapter(final Context context, final int indexType, final List<BookChapter> chapters, final ChapterListener listener) {
            this.context = context;
            this.indexType = indexType;
            this.chapters = chapters;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            final List<BookChapter> chapters = this.chapters;
            int size;
            if (chapters == null) {
                size = 0;
            } else {
                size = chapters.size();
            }
            return size;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            return new ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pdf_chapter, viewGroup, false), indexType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
            final ChapterViewHolder chapterViewHolder = (ChapterViewHolder) viewHolder;
            final BookChapter bookChapter = chapters.get(n);
            if (bookChapter != null) {
                chapterViewHolder.nameView.setText(bookChapter.name);
                // Index type 2 shows the stored index as is, and other types add one. Index 0
                // therefore shows as page 1, or as page 0 under type 2.
                if (this.indexType == 2) {
                    chapterViewHolder.pageIndexView.setText(context.getString(R.string.page_index_format, bookChapter.index));
                } else {
                    chapterViewHolder.pageIndexView.setText(context.getString(R.string.page_index_format, bookChapter.index + 1));
                }
                // A new listener is attached on each bind because a recycled holder has to report
                // the chapter now at this position.
                chapterViewHolder.itemView.setOnClickListener(new ChapterClickListener(this, bookChapter));
            }
        }

        public static class ChapterViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView pageIndexView;

            public ChapterViewHolder(final View view, final int n) {
                super(view);
                nameView = view.findViewById(R.id.tv_chapter_name);
                pageIndexView = view.findViewById(R.id.tv_page_index);
                // Index type 2 always gets day colours. Other types follow the night-mode flag at
                // the time the holder is built.
                if (n == 2 || !ThemeManager.INSTANCE.isNightMode()) {
                    ThemeColors.applyTextColor(view, R.color.color_e5121217, nameView);
                    pageIndexView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_99121217));
                } else {
                    ThemeColors.applyTextColor(view, R.color.color_8c8c8f, nameView);
                    pageIndexView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_5a5a5c));
                }
            }
        }
    }

    public interface ChapterListener {
    }

    @Override
    public void onResume() {
        super.onResume();
        final Context context = getContext();
        final String placementId;
        String blockId;
        String blockTitle;
        final String pageId;
        // Resolves the fields the same way as the bookmark screen, but the event and page names
        // here identify the chapter list.
        if (book instanceof Book) {
            final Book book = this.book;
            pageId = book.fileId;
            placementId = book.placementId;
            blockTitle = book.blockTitle;
            blockId = book.blockId;
            // Built-in books report the fixed value preinstalled as both block id and block title
            // instead of their own values.
            if (book.isBuiltIn()) {
                blockId = "preinstalled";
                blockTitle = blockId;
            }
        } else if ((Object) book instanceof ReadHistoryEntry) {
            final ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) (Object) book;
            pageId = readHistoryEntry.bookId;
            placementId = readHistoryEntry.placementId;
            blockTitle = readHistoryEntry.blockTitle;
            blockId = readHistoryEntry.blockId;
        } else {
            pageId = null;
            placementId = null;
            blockId = null;
            blockTitle = blockId;
        }
        // Nothing to report when no identifying field is known
        if (pageId == null && placementId == null && blockId == null && blockTitle == null) {
            return;
        }
        final AnalyticsEvent event = new AnalyticsEvent(context);
        event.eventName = "f_P_readingChapter";
        event.eventType = "P";
        event.pageName = "readingChapter";
        // ReadingEvents derives the page type from the book, and placementId is sent as the
        // session id.
        event.pageType = ReadingEvents.sourceOf(book);
        event.pageId = pageId;
        event.sessionId = placementId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        stateView = view.findViewById(R.id.stateView);
        if (ThemeManager.INSTANCE.isNightMode()) {
            stateView.setBackgroundResource(R.color.color_131312);
        } else {
            stateView.setBackgroundResource(R.color.white);
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The drawable is tinted with the night or day divider colour read at view creation. If it
        // fails to load, the list gets no dividers.
        final Drawable drawable = view.getContext().getDrawable(R.drawable.list_divider_drawable);
        if (drawable != null) {
            Context context;
            int n;
            if (ThemeManager.INSTANCE.isNightMode()) {
                context = view.getContext();
                n = R.color.color_505052;
            } else {
                context = view.getContext();
                n = R.color.color_d7d8e0;
            }
            drawable.setTint((int) ContextCompat.getColor(context, n));
            // Orientation 1 is DividerItemDecoration.VERTICAL, which matches the list's layout
            // manager.
            final DividerItemDecoration itemDecoration = new DividerItemDecoration(view.getContext(), 1);
            itemDecoration.setDrawable(drawable);
            recyclerView.addItemDecoration(itemDecoration);
        }
        // With no listener there is no source of chapters, so the empty state is shown at once.
        if (listener == null) {
            showEmptyState();
        } else {
            final LiveData<List<BookChapter>> chapters = ((PdfOutlineFragment) listener).host.getChaptersLiveData();
            // If the host returns null, this method shows neither a loading state nor an empty
            // state.
            if (chapters != null) {
                stateView.showLoading();
                final ResultDispatcher resultDispatcher = new ResultDispatcher(this);
                chapters.observe(getViewLifecycleOwner(), resultDispatcher);
            }
        }
    }

    /**
     * Builds the empty-state message as a span: the whole text gets a theme colour and its first
     * character is replaced by an icon. The state view then shows the result.
     */
    public final void showEmptyState() {
        final Context context = getContext();
        // Returns without changing anything when the fragment has no context.
        if (context == null) {
            return;
        }
        int b2;
        // Night styling applies only when a book is set and night mode is on. A null book always
        // gets the day colour and icon.
        if (book == null) {
            b2 = 0;
        } else if (ThemeManager.INSTANCE.isNightMode()) {
            b2 = 1;
        } else {
            b2 = 0;
        }

        final int color = ContextCompat.getColor(context, b2 != 0 ? R.color.color_998c8c8f : R.color.color_3d121217);
        final SpannableString charSequence = new SpannableString("i\n\n\nNo chapters");
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not
        // covered by the span.
        charSequence.setSpan(new ForegroundColorSpan(color), 0, charSequence.length(), 33);
        // The leading "i" is replaced by the empty-state icon
        charSequence.setSpan(new ImageSpan(context, b2 != 0 ? R.drawable.ic_no_chapters_night : R.drawable.ic_no_chapters), 0, 1, 33);
        stateView.showEmpty(charSequence);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_pdf_chapters, viewGroup, false);
    }

    public ChapterListFragment(final ChapterListener listener, final Book book) {
        this.listener = listener;
        this.book = book;
    }
}

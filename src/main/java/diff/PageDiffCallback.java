package diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import app.reader.chapter.TxtPage;

/**
 * Compares the reader's page lists before and after a chapter changes: the same page is the same
 * chapter and position (TxtPage.isAfter), and it is unchanged when its range and state also match
 * (TxtPage.isBefore).
 */
public final class PageDiffCallback extends DiffUtil.Callback {
    public final List<? extends TxtPage> oldPages;
    public final List<? extends TxtPage> newPages;

    public PageDiffCallback(List<? extends TxtPage> oldPages, List<? extends TxtPage> newPages) {
        this.oldPages = oldPages;
        this.newPages = newPages;
    }

    @Override
    public int getOldListSize() {
        return oldPages.size();
    }

    @Override
    public int getNewListSize() {
        return newPages.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldPages.get(oldItemPosition).isAfter(newPages.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldPages.get(oldItemPosition).isBefore(newPages.get(newItemPosition));
    }
}

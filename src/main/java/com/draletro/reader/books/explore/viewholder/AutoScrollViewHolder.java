package com.draletro.reader.books.explore.viewholder;

/**
 * A list item that scrolls by itself (a banner); it is paused while its page is not visible.
 */
public interface AutoScrollViewHolder {
    void setPaused(boolean paused);
}

/*
 * Base layout manager holding the start and end of the range of positions visited by the latest
 * fill, which TransferableLayoutManager sets.
 */
package com.draletro.reader.books.lighthouse.basic.ui;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CustomExposeLayoutManager extends RecyclerView.LayoutManager {

    public int startPosition;
    public int endPosition;

}

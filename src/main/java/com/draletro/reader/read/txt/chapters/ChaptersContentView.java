/*
 * Stacks a vertical chapter list and a loading-state view in the same area. Both children fill the
 * container and are placed at the same padded top-start corner. The loading view is added second,
 * so it draws over the list. Callers reach both children through the getters.
 */
package com.draletro.reader.read.txt.chapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.customview.CustomViewGroup;
import com.draletro.reader.basic.widget.LoadingStateView;

public final class ChaptersContentView extends CustomViewGroup {

    public final RecyclerView recyclerView;
    public final LoadingStateView loadingView;

    public ChaptersContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");

        RecyclerView recyclerView = new RecyclerView(context, null);
        // Vertical and not reversed, so the first item sits at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.recyclerView = recyclerView;

        // Added after the list, so in drawing order it covers the list while it is visible.
        LoadingStateView loadingStateView = new LoadingStateView(context);

        addView(loadingStateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.loadingView = loadingStateView;
    }

    public final LoadingStateView getLoadingView() {
        return loadingView;
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingStart = getPaddingStart();
        int paddingTop = getPaddingTop();
        layoutChild(recyclerView, paddingStart, paddingTop);
        // Both children share one origin, and nothing offsets the loading view.
        layoutChild(loadingView, paddingStart, paddingTop);
    }

    @Override
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        measureChild(recyclerView, this);
        // Both children are measured after super.onMeasure has set the container's own size, using
        // their match-parent layout params.
        measureChild(loadingView, this);
    }
}

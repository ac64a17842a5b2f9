package com.draletro.reader.basic.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;

import kotlin.collections.b0_2;
import kotlin.o_2;

import tf.l_2;

import wf.f_2;

import app.scheduler.ActionRunnable;

public final class CarouselScaleListener extends androidx.recyclerview.widget.RecyclerView.q_2 {
    public final int viewportWidth;
    public final float minScale;
    public final l_2<Integer, o_2> onSnapCallback;
    public int snapPosition;
    public RecyclerView recyclerView;

    public void a(RecyclerView recyclerView, int newState) {
        switch(newState) {
            case 0:
                RecyclerView.m_2 layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager)layoutManager;
                    if (manager.p == 0) {
                        int position = this.snapPosition;

                        View snapView = manager.s(position);
                        if (snapView != null) {
                            // The distance passed is the snapped child's left edge relative to the
                            // left padding. It is zero when the child is already aligned.
                            recyclerView.m0(snapView.getLeft() - recyclerView.getPaddingLeft(), 0);
                        }
                    }
                }
            // The first case falls through here; the default does nothing.
            default:
        }
    }

    public void b(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.m_2 layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager)layoutManager;
            if (manager.p == 0) {
                int paddingStart = Math.max(recyclerView.getPaddingLeft(), recyclerView.getPaddingStart());
                int first = manager.W0();
                int last = manager.X0();
                int maxScalePosition = -1;
                Iterator iterator = new f_2(first, last).iterator();
                float maxScale = 0.0F;

                while (iterator.hasNext()) {
                    int i = ((b0_2)iterator).b();
                    View child = manager.s(i);
                    if (child != null) {
                        // Children right of the start padding shrink toward their right edge, and
                        // those left of it toward their left edge. This keeps the shrunken items
                        // leaning toward the focused one.
                        int offset = child.getLeft() - paddingStart;
                        if (offset > 0) {
                            child.setPivotX((float)child.getMeasuredWidth());
                        } else if (offset < 0) {
                            child.setPivotX(0.0F);
                        } else {
                            child.setPivotX((float)child.getMeasuredWidth() / 2.0F);
                        }

                        // The bottom pivot keeps all items bottom-aligned while they scale.
                        child.setPivotY((float)child.getMeasuredHeight());
                        // Scale falls linearly from 1 at offset 0 to minScale at |offset| =
                        // viewportWidth. For minScale 0.8, viewport 300 and offset 150, the scale
                        // is 0.8 + 0.2 × 0.5 = 0.9.
                        float scale = (1.0F - this.minScale) * (viewportWidth - Math.abs(offset)) / viewportWidth + this.minScale;
                        float clamped;
                        // Larger offsets would drop below minScale and are held at it.
                        if (scale > 1.0F) {
                            clamped = 1.0F;
                        } else if (scale < this.minScale) {
                            clamped = this.minScale;
                        } else {
                            clamped = scale;
                        }

                        child.setScaleX(clamped);
                        child.setScaleY(clamped);
                        // The strict comparison means that on a tie the earlier position wins. It
                        // stays -1 when no child view is found.
                        if (clamped > maxScale) {
                            maxScalePosition = i;
                            maxScale = clamped;
                        }
                    }
                }

                if (this.snapPosition != maxScalePosition) {
                    this.snapPosition = maxScalePosition;
                    // Posted instead of run inline, so it runs after this scroll callback returns,
                    // and only when the position changes.
                    recyclerView.post(new ActionRunnable(this));
                }
            }
        }

    }

    public final void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.h(this);
    }

    public CarouselScaleListener(int viewportWidth,
                                 float minScale,
                                 l_2<? super Integer, o_2> onSnapCallback) {
        this.viewportWidth = viewportWidth;
        this.minScale = minScale;
        this.onSnapCallback = (l_2<Integer, o_2>) onSnapCallback;
        // Starting at -1 makes the first computed position count as a change.
        this.snapPosition = -1;
    }
}

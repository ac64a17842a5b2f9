/*
 * Copies each animation frame's value into the fragment's search line view as its progress.
 */
package com.draletro.reader.books.lighthouse.search;

import android.animation.ValueAnimator;

/**
 * Animator监听，更新进度条
 */
public class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener{

    public final SearchFragment fragment;

    public ProgressAnimatorListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces float values, such as one made with ofFloat; an
        // int animator would throw a ClassCastException here.
        float fraction = (float) animation.getAnimatedValue();
        fragment.searchLineView.setProgress(fraction);
    }
}

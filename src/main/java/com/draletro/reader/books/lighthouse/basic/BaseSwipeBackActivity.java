/*
 * Creates and configures a SwipeBackHelper in onCreate, then attaches it in onPostCreate, once the
 * subclass's onCreate has run.
 */
package com.draletro.reader.books.lighthouse.basic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.swipeback.SwipeBackHelper;

/**
 * An activity that the user closes by dragging it from the left edge.
 */
public abstract class BaseSwipeBackActivity extends AppCompatActivity {
    public SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.setUpSwipeBack();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This needs the helper built in onCreate, so a subclass that skips super.onCreate makes
        // this line throw.
        swipeBackHelper.attachToActivity();
    }
}

/*
 * Hosts SearchFragment in one container. On every onCreate it creates a new fragment, commits it
 * without adding it to the back stack, runs a DispatchRunnable after the commit and registers a
 * back callback that finishes the activity.
 */
package com.draletro.reader.books.lighthouse.search;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.books.R;


import app.dispatch.DispatchRunnable;

@Route(path = "/search/activity")
public class SearchActivity extends BaseActivity {

    @Autowired(name = "keyWord")
    public String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state stops the framework from restoring an earlier
        // SearchFragment, so the one added below is the only one after the activity is recreated.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // A color of 0 is fully transparent, and light mode asks for dark status bar icons.
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, 0);
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_search);
        SearchFragment fragment = new SearchFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.search_activity_container, fragment);
        transaction.show(fragment);
        // Runs once the transaction has been committed
        DispatchRunnable runnable = new DispatchRunnable(this, fragment);
        // runOnCommit is only allowed on a transaction that is kept off the back stack; the
        // runnable gets the activity and the fragment once the add has been applied.
        transaction.disallowAddToBackStack();
        transaction.runOnCommit(runnable);
        transaction.commit();
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        // The dispatcher asks the most recently added enabled callback first, so any callback
        // registered after this one handles the press before this finish runs.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        // Register the callback with the dispatcher
        dispatcher.addCallback(callback);
    }
}

/*
 * Hosts the category browser. It inflates the layout with top padding equal to the status bar
 * height, wires the back button and title view, and on first creation adds a CategoriesFragment to
 * the fcv_categories container. A positive category_id intent extra is passed to that fragment as
 * its "category" argument. A CategoriesBackStackListener is registered on every creation, so
 * back-stack changes reach whichever CategoriesFragment is in the container. setTitle is
 * overridden so any title set on the activity also shows in the custom tv_title view.
 */
package com.draletro.reader.books.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.books.R;

import app.click.DispatchClickListener;
import router.Router;

import java.util.LinkedHashMap;
import java.util.Map;

@Route(path = "/category/home")
public final class CategoriesActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    public static final int DEFAULT_ARG_INT = 0;

    public TextView titleView;

    private final Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            Router.getInstance().inject(this);
        } catch (Throwable t) {
            // Injection failures are ignored.
        }

        // Colour 0 is fully transparent, so the layout draws behind the status bar, and the
        // padding added below keeps the content clear of it.
        BarUtils.setStatusBarColor(this, 0);
        BarUtils.setStatusBarLightMode(this, true);

        final Context context = this;
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View rootView = layoutInflater.inflate(R.layout.activity_categories, null, false);
        rootView.setPaddingRelative(0, BarUtils.getStatusBarHeight(), 0, 0);
        setContentView(rootView);
        findViewById(R.id.iv_back).setOnClickListener(new DispatchClickListener(this));
        titleView = (TextView) findViewById(R.id.tv_title);

        final FragmentManager fm = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "supportFragmentManager");
        final Intent intent = getIntent();
        // Gives -1 when the extra is absent, which the check below treats as no category, as it
        // does 0 or any negative id.
        final int categoryId = intent.getIntExtra("category_id", -1);
        // Only on first creation: on recreation the FragmentManager restores the fragment itself,
        // so adding it again would put a second fragment in the container.
        if (bundle == null) {
            final Fragment categoriesFragment = new CategoriesFragment();
            if (categoryId > 0) {
                final Bundle arguments = new Bundle();
                arguments.putInt("category", categoryId);
                categoriesFragment.setArguments(arguments);
            }
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fcv_categories, categoriesFragment);
            transaction.commit();
        }
        // Registered outside the bundle check because listeners are not part of the saved state
        // and must be added again on every creation.
        final CategoriesBackStackListener backStackListener = new CategoriesBackStackListener(fm);
        fm.addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void setTitle(final CharSequence title) {
        super.setTitle(title);
        // setTitle can run before onCreate has looked up the view, so a null view is skipped while
        // the base title is still set.
        final TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}

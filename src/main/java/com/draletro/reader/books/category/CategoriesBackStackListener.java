/*
 * Forwards FragmentManager back-stack changes to the CategoriesFragment currently shown in the
 * fcv_categories container. It keeps the manager CategoriesActivity passes in and looks the
 * fragment up again on each change, so a fragment that has been replaced is still found. A
 * different fragment type, or none, is ignored.
 */
package com.draletro.reader.books.category;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;

public final class CategoriesBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final FragmentManager fragmentManager;

    public CategoriesBackStackListener(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    @Override
    public final void onBackStackChanged() {
        final FragmentManager fm = fragmentManager;
        final int defaultArg = CategoriesActivity.DEFAULT_ARG_INT;
        Intrinsics.checkNotNullParameter(fm, "$fm");
        final Fragment fragment = fm.findFragmentById(R.id.fcv_categories);
        if (fragment != null && fragment instanceof CategoriesFragment) {
            ((CategoriesFragment) fragment).onBackStackChanged();
        }
    }
}

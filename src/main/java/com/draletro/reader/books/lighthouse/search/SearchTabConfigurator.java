/*
 * Builds a custom title view for each tab as TabLayoutMediator configures it. Each view is one
 * line of ellipsized text, measured with a width cap and sized to the measured width, and that
 * width is added to the fragment's running total of tab widths.
 */
package com.draletro.reader.books.lighthouse.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.draletro.reader.books.R;

import androidx.core.content.ContextCompat;

public class SearchTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final SearchFragment fragment;
    public final int measureSize;

    public SearchTabConfigurator(SearchFragment fragment, int measureSize) {
        this.fragment = fragment;
        this.measureSize = measureSize;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        Context context = fragment.tabLayout.getContext();
        // The pager adapter's tabTitles must be a String array with more than position entries, or
        // the cast or the index fails.
        String title = ((String[])fragment.pagerAdapter.tabTitles)[position];
        TextView textView = new TextView(context);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setTextColor(ContextCompat.getColorStateList(
                context,
                R.color.ranking_tab_text_color));
        textView.setText(title);

        // AT_MOST caps the measured width at measureSize; for example, a title needing 300px with
        // measureSize 200 is measured at 200, and because it is a single line it is cut with an
        // ellipsis at the end.
        int spec = View.MeasureSpec.makeMeasureSpec(measureSize, View.MeasureSpec.AT_MOST);
        textView.measure(spec, spec);
        int width = textView.getMeasuredWidth();
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Nothing here resets the total, so every call adds to it; configuring the same tabs twice
        // counts their widths twice.
        fragment.totalTabWidth += width;
        tab.setCustomView(textView);
    }
}

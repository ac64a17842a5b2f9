/*
 * Tab configuration strategy for a TabLayoutMediator. It gives each review tab a custom
 * single-line, centred TextView. The label depends on the tab position and on whether the shared
 * state reports the user as verified.
 */
package app.review;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.draletro.reader.books.R;

import app.signals.SharedState;
import androidx.core.content.ContextCompat;
import pager.ReviewViewModelBase;

public final class ReviewTabFormatter implements TabLayoutMediator.TabConfigurationStrategy {
    public final TabLayout tabLayout;
    public final ReviewViewModelBase viewModel;

    public ReviewTabFormatter(TabLayout tabLayout, ReviewViewModelBase viewModel) {
        this.tabLayout = tabLayout;
        this.viewModel = viewModel;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        Context context = tabLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "tabLayout.context");
        // Only a verified user's first tab reads received reviews; every other tab, and every tab
        // for an unverified user, reads given reviews.
        int textId = SharedState.getDefault().isVerified() && position == 0
                ? R.string.received_reviews
                : R.string.given_reviews;
        String text = context.getString(textId);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(textId)");
        // A new TextView is built on each call and set as the tab's custom view, so the styling
        // here replaces the tab's default text view.
        TextView tab_view = new TextView(context);
        tab_view.setLines(1);
        tab_view.setEllipsize(TextUtils.TruncateAt.END);
        tab_view.setGravity(Gravity.CENTER);
        tab_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tab_view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // A ColorStateList is used, so the text color can vary with view state such as selection.
        tab_view.setTextColor(ContextCompat.getColorStateList(context, R.color.ranking_tab_text_color));
        tab_view.setText(text);
        tab.setCustomView(tab_view);
    }
}

/*
 * One View.OnClickListener class whose behaviour is picked by the kind given at construction. Kind
 * 0 scrolls the shelf fragment and records a recommend click in its view model. Kind 1 builds and
 * shows a bottom-sheet sort dialog. Every other kind closes the found-books banner, stores the
 * entry time in DailyPreferences, routes to "/local/activity" and sends an analytics click event.
 * The fragment is read only at tap time, so its context and contentView can be null by then.
 */
package com.draletro.reader.books.shelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.draletro.reader.books.R;
import com.draletro.reader.books.explore.viewholder.ActionClickListener;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;

import analytics.AnalyticsEvent;
import app.preferences.DailyPreferences;
import router.Router;

/**
 * Click handler for the shelf's recommend title (kind 0), sort button (kind 1) and the found-books
 * banner's "search more" (any other kind).
 */
public final class ShelfClickListener implements View.OnClickListener {
    public final ShelfFragment fragment;
    /**
     * Picks the onClick branch; any value other than 0 or 1 takes the default branch, so kind 5
     * acts like the banner's search more.
     */
    public final int kind;

    public ShelfClickListener(ShelfFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // Brings the recommendations into view.
                fragment.scrollToLastItem();
                fragment.getViewModel().trackRecommendClick();
                return;
            case 1: {
                Context context = fragment.getContext();
                // Without a context the dialog cannot be inflated; a tap that
                // DoubleClickUtils.isFastClick() flags is dropped, so one burst of taps opens one
                // sheet.
                if (context == null || DoubleClickUtils.isFastClick()) {
                    return;
                }
                // The three sort orders; the chosen one is stored and the list re-sorted.
                BottomSheetDialog sortDialog = new BottomSheetDialog(context, 0);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.shelf_bottom_dialog_sort, null);
                dialogView.findViewById(R.id.tv_sort_by_read).setOnClickListener(new ActionClickListener(sortDialog, fragment));
                dialogView.findViewById(R.id.tv_sort_by_added).setOnClickListener(new SortOptionClickListener(sortDialog, fragment, 0));
                dialogView.findViewById(R.id.tv_sort_by_title).setOnClickListener(new SortOptionClickListener(sortDialog, fragment, 1));
                sortDialog.setContentView(dialogView);
                // The parent exists only after setContentView. If it is null or not a View, the
                // exception is swallowed and the sheet shows with its default background.
                try {
                    ((View) dialogView.getParent()).setBackgroundResource(R.drawable.gradient_bg_ffffff_radius_8_top);
                } catch (Throwable ignore) {
                }
                sortDialog.show();
                return;
            }
            default: {
                // Fast repeated taps are dropped here too, so the import screen is routed to once
                // per burst.
                if (DoubleClickUtils.isFastClick()) {
                    return;
                }
                // The banner closes and the local import screen opens to look for more books.
                ShelfContentView contentView = fragment.contentView;
                // A fragment without a view skips only the banner; the stored time, the navigation
                // and the event still happen.
                if (contentView != null) {
                    contentView.hideLocalBooksFoundView();
                }
                DailyPreferences.INSTANCE.setLastLocalImportEnterTime(System.currentTimeMillis());
                Router.getInstance().build("/local/activity").navigation();
                AnalyticsEvent event = new AnalyticsEvent();
                event.eventType = "C";
                event.eventName = "f_C_autoAddResult_searchMore";
                event.pageName = "autoAddResult";
                event.uiName = "searchMore";
                event.send();
            }
        }
    }
}

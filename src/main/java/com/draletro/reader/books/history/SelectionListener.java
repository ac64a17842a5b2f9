/*
 * Sends a reading-history book-cover exposure event whenever ExposureScrollListener reports a row
 * as exposed. The event describes the item at that adapter position.
 */
package com.draletro.reader.books.history;

import analytics.AnalyticsEvent;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.utils.ExposureScrollListener;
import app.readhistory.ReadHistoryItem;

import java.util.Objects;

public final class SelectionListener implements ExposureScrollListener.ExposureListener {
    public final ReadHistoryActivity activity;

    @Override
    public void onExposure(int i, boolean z) {
        // Calls with false send nothing.
        if (z) {
            ReadHistoryActivity readHistoryActivity = this.activity;
            int i2 = ReadHistoryActivity.DEFAULT_POSITION;
            ReadHistoryItem item = readHistoryActivity.getBooksAdapter().getItem(i);
            // getItem returns null for the footer or an out-of-range position, so those exposures
            // send no event.
            if (item != null) {
                // Only checks that the view model is non-null; nothing from it is used.
                Objects.requireNonNull(this.activity.getViewModel());
                Intrinsics.checkNotNullParameter(item, "historyItem");
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.eventName = "f_E_readingHistory_bookcover";
                analyticsEvent.eventType = "E";
                analyticsEvent.pageName = "readingHistory";
                analyticsEvent.uiName = "bookcover";
                analyticsEvent.dataType = item.getFileName();
                analyticsEvent.dataId = item.bookId;
                analyticsEvent.blockTitle = "history";
                analyticsEvent.blockId = item.getHistoryKey();
                // The adapter position as text, e.g. "3" for the fourth row.
                analyticsEvent.position = String.valueOf(i);
                analyticsEvent.send();
            }
        }
    }

    public SelectionListener(ReadHistoryActivity readHistoryActivity) {
        this.activity = readHistoryActivity;
    }
}

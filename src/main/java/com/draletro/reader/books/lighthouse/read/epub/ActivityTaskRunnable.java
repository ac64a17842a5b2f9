/*
 * Defers one of three bar-visibility actions on the reader activity. The action is chosen by an
 * integer kind, and the stored timestamp is passed to the chosen activity method when the runnable
 * runs.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityTaskRunnable implements Runnable {
    /**
     * Picks the action in run: 0 hides the top and bottom bars, 1 shows them, and any other value
     * hides the navigation bar.
     */
    public final int kind;
    public final EPubReaderActivity activity;
    public final long timestamp;

    public ActivityTaskRunnable(EPubReaderActivity activity, long timestamp, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final EPubReaderActivity activity = this.activity;
                final long timestamp = this.timestamp;
                final int defaultValue = EPubReaderActivity.DEFAULT_VALUE;
                // Throws if the activity reference is null, before any bar method is reached.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.hideTopAndBottomBars(timestamp);
                break;
            case 1:
                final EPubReaderActivity activity2 = this.activity;
                final long timestamp2 = this.timestamp;
                final int defaultValue2 = EPubReaderActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                activity2.showTopAndBottomBars(timestamp2);
                break;
            // Catches every kind other than 0 and 1, so a negative or unknown kind still hides the
            // navigation bar.
            default:
                final EPubReaderActivity activity3 = this.activity;
                final long timestamp3 = this.timestamp;
                final int defaultValue3 = EPubReaderActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                activity3.hideNavigationBar(timestamp3);
                break;
        }
    }
}

/*
 * Handles check changes in BookFilterView's status group. It re-highlights the checked button,
 * stores a status value on the view, passes all five filter values to the view's
 * FilterChangedListener and then reports a "status" label.
 */
package com.draletro.reader.books.categorybook;

import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;

import filter.Status;

/**
 * 过滤状态
 */
public final class BookFilterStatusListener implements RadioGroup.OnCheckedChangeListener {
    public final BookFilterView view;

    public BookFilterStatusListener(BookFilterView bookFilterView) {
        this.view = bookFilterView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int statusType;
        final BookFilterView radioGroup = this.view;
        final int defaultFilter = BookFilterView.DEFAULT_FILTER;
        Intrinsics.checkNotNullParameter(radioGroup, "this$0");
        Intrinsics.checkNotNullExpressionValue(group, "group");
        radioGroup.highlightChecked(group, checkedId);
        // Completed is 1 and ongoing 0, so the unfiltered state is -1, the value the view and
        // CategoryBookViewModel start with; any unmatched id, such as the all-status button,
        // returns to it.
        if (checkedId == R.id.rb_completed) {
            statusType = 1;
        } else if (checkedId == R.id.rb_ongoing) {
            statusType = 0;
        } else {
            statusType = -1;
        }
        radioGroup.statusType = statusType;

        BookFilterView.FilterChangedListener filterChangedListener = radioGroup.getFilterChangedListener();
        if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged(radioGroup.sortType, radioGroup.lengthType, statusType, radioGroup.updateDays, radioGroup.authorType);
        }

        BookFilterView.FilterChangedListener filterChangedListener2 = radioGroup.getFilterChangedListener();
        if (filterChangedListener2 != null) {
            final int statusMarker = Status.COMPANION;
            final String status;
            // The label is derived from the stored field: 1 gives "Completed", 0 "Ongoing", and -1
            // or any other value "All".
            switch (radioGroup.statusType) {
                case 0:
                    status = "Ongoing";
                    break;
                case 1:
                    status = "Completed";
                    break;
                default:
                    status = "All";
                    break;
            }
            filterChangedListener2.onFilterLabelChanged("status", status);
        }
    }
}

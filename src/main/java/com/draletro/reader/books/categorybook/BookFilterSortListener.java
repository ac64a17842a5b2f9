/*
 * Handles check changes for BookFilterView's sort group (kind 0) and update-time group (any other
 * kind). Each branch re-highlights the checked button, stores the mapped value on the view and
 * passes all five current filter values to the view's FilterChangedListener. Only the update-time
 * branch also reports a display label.
 */
package com.draletro.reader.books.categorybook;

import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;

import filter.UpdateTime;

/**
 * 过滤选项/排序和更新时间
 */
public final class BookFilterSortListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final BookFilterView view;

    public BookFilterSortListener(BookFilterView bookFilterView, final int kind) {
        this.kind = kind;
        this.view = bookFilterView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0: {
                int sortType;
                final BookFilterView radioGroup = this.view;
                final int defaultFilter = BookFilterView.DEFAULT_FILTER;
                Intrinsics.checkNotNullParameter(radioGroup, "this$0");
                Intrinsics.checkNotNullExpressionValue(group, "group");
                radioGroup.highlightChecked(group, checkedId);
                // 2 is latest and 3 rating; any other id, including the hottest button, gives 1,
                // the same default BookFilterView and CategoryBookViewModel start with.
                if (checkedId == R.id.rb_latest) {
                    sortType = 2;
                } else if (checkedId == R.id.rb_rating) {
                    sortType = 3;
                } else {
                    sortType = 1;
                }
                radioGroup.sortType = sortType;

                BookFilterView.FilterChangedListener filterChangedListener = radioGroup.getFilterChangedListener();
                if (filterChangedListener != null) {
                    filterChangedListener.onFilterChanged(sortType, radioGroup.lengthType, radioGroup.statusType, radioGroup.updateDays, radioGroup.authorType);
                }
                // No label call is made for sort changes, so onFilterLabelChanged never receives a
                // sort key.
                return;
            }
            default: {
                int updateType;
                String updateDays;
                final BookFilterView radioGroup = this.view;
                final int defaultFilter = BookFilterView.DEFAULT_FILTER;
                Intrinsics.checkNotNullParameter(radioGroup, "this$0");
                Intrinsics.checkNotNullExpressionValue(group, "group");
                radioGroup.highlightChecked(group, checkedId);
                // The stored value is a day count, e.g. rb_30_days stores 30, labelled "30 days";
                // unmatched ids, such as the all-update button, store 0, labelled "All".
                if (checkedId == R.id.rb_14_days) {
                    updateType = 14;
                } else if (checkedId == R.id.rb_30_days) {
                    updateType = 30;
                } else if (checkedId == R.id.rb_within_7_days) {
                    updateType = 7;
                } else {
                    updateType = 0;
                }
                radioGroup.updateDays = updateType;

                BookFilterView.FilterChangedListener filterChangedListener = radioGroup.getFilterChangedListener();
                if (filterChangedListener != null) {
                    filterChangedListener.onFilterChanged(radioGroup.sortType, radioGroup.lengthType, radioGroup.statusType, updateType, radioGroup.authorType);
                }

                // The listener is read again, so one cleared during onFilterChanged gets no label
                // call.
                BookFilterView.FilterChangedListener filterChangedListener2 = radioGroup.getFilterChangedListener();
                if (filterChangedListener2 != null) {
                    final int updateMarker = UpdateTime.COMPANION;
                    switch (radioGroup.updateDays) {
                        case 7:
                            updateDays = "Within 7 days";
                            break;
                        case 14:
                            updateDays = "14 days";
                            break;
                        case 30:
                            updateDays = "30 days";
                            break;
                        default:
                            updateDays = "All";
                            break;
                    }
                    filterChangedListener2.onFilterLabelChanged("last update", updateDays);
                }
                return;
            }
        }
    }
}

/*
 * Handles check changes in two of BookFilterView's radio groups, chosen by kind: 0 for the length
 * group, any other value for the authors group. Each branch re-highlights the checked button, maps
 * its id to a filter value stored on the view, then notifies the view's listener twice. The first
 * call carries all five filter values and the second a key and display label for the changed
 * filter. Because the other four values are read back from the view, onFilterChanged receives the
 * complete filter state each time.
 */
package com.draletro.reader.books.categorybook;

import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;

import filter.Length;

/**
 * 过滤选项/作者和长度
 */
public final class BookFilterGroupListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * BookFilterView passes 0 for rg_length and 1 for rg_authors.
     */
    public final int kind;
    public final BookFilterView view;

    public BookFilterGroupListener(BookFilterView bookFilterView, final int kind) {
        this.kind = kind;
        this.view = bookFilterView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0: {
                int lengthType;
                final BookFilterView radioGroup = this.view;
                final int defaultFilter = BookFilterView.DEFAULT_FILTER;
                Intrinsics.checkNotNullParameter(radioGroup, "this$0");
                Intrinsics.checkNotNullExpressionValue(group, "group");
                radioGroup.highlightChecked(group, checkedId);
                // Ids not listed, such as the all-length button, give 0; e.g. picking
                // rb_100_1k_chapters stores 2, which the label switch below turns into "100~1K".
                if (checkedId == R.id.rb_less_100_chapters) {
                    lengthType = 1;
                } else if (checkedId == R.id.rb_100_1k_chapters) {
                    lengthType = 2;
                } else if (checkedId == R.id.rb_more_1k_chapters) {
                    lengthType = 3;
                } else {
                    lengthType = 0;
                }
                // Stored before notifying, because the label switch below reads the field back
                // rather than the local value.
                radioGroup.lengthType = lengthType;

                BookFilterView.FilterChangedListener filterChangedListener = radioGroup.getFilterChangedListener();
                if (filterChangedListener != null) {
                    filterChangedListener.onFilterChanged(radioGroup.sortType, lengthType, radioGroup.statusType, radioGroup.updateDays, radioGroup.authorType);
                }

                // The listener is fetched again, so if it was cleared during onFilterChanged the
                // label call is skipped.
                BookFilterView.FilterChangedListener filterChangedListener2 = radioGroup.getFilterChangedListener();
                if (filterChangedListener2 != null) {
                    final int lengthMarker = Length.COMPANION;
                    final String length;
                    switch (radioGroup.lengthType) {
                        case 1:
                            length = "<100 chapters";
                            break;
                        case 2:
                            length = "100~1K";
                            break;
                        case 3:
                            length = ">1k";
                            break;
                        default:
                            length = "All";
                            break;
                    }
                    filterChangedListener2.onFilterLabelChanged("length", length);
                }
                return;
            }
            default: {
                String authors;
                final BookFilterView radioGroup = this.view;
                final int defaultFilter = BookFilterView.DEFAULT_FILTER;
                Intrinsics.checkNotNullParameter(radioGroup, "this$0");
                Intrinsics.checkNotNullExpressionValue(group, "group");
                radioGroup.highlightChecked(group, checkedId);
                // Each country button maps to a two-letter value; any other id, including the
                // all-authors button, stores the empty default the view starts with.
                if (checkedId == R.id.rb_Ghana) {
                    authors = "GH";
                } else if (checkedId == R.id.rb_kenya) {
                    authors = "KE";
                } else if (checkedId == R.id.rb_nigeria) {
                    authors = "NG";
                } else {
                    authors = "";
                }
                radioGroup.authorType = authors;

                BookFilterView.FilterChangedListener filterChangedListener = radioGroup.getFilterChangedListener();
                if (filterChangedListener != null) {
                    filterChangedListener.onFilterChanged(radioGroup.sortType, radioGroup.lengthType, radioGroup.statusType, radioGroup.updateDays, authors);
                }

                BookFilterView.FilterChangedListener filterChangedListener2 = radioGroup.getFilterChangedListener();
                if (filterChangedListener2 != null) {
                    // Unlike the length branch, the label is the stored author value itself, not a
                    // display name.
                    filterChangedListener2.onFilterLabelChanged("authors", radioGroup.authorType);
                }
                return;
            }
        }
    }
}

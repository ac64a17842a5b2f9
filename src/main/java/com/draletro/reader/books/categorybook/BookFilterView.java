/*
 * A filter panel of five radio groups (sort, length, status, update time and authors) that keeps
 * the current choice of each in public fields and reports changes through one
 * FilterChangedListener. The listener classes in this package write those fields and make the
 * callbacks; the view itself only sets defaults and highlighting. The panel also collapses as a
 * list scrolls: scrollListener slides it up by the accumulated scroll distance until only the
 * sticky title and bottom divider remain visible, a limit measured in onMeasure. scrollListener
 * takes effect only once it is added to a RecyclerView.
 */
package com.draletro.reader.books.categorybook;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.click.DispatchClickListener;
import filter.Length;
import filter.Sort;
import filter.Status;
import filter.UpdateTime;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BookFilterView extends ConstraintLayout {
    public static final int DEFAULT_VALUE = 0;

    public static final int DEFAULT_FILTER = 0;

    /**
     * May be null; every caller checks before calling it.
     */
    public FilterChangedListener filterChangedListener;

    public final RadioGroup sortGroup;

    public final RadioGroup lengthGroup;

    public final RadioGroup statusGroup;

    public final RadioGroup updateGroup;

    public final RadioGroup authorGroup;

    public final TextView stickyTitleView;

    public final View bottomDividerView;

    /**
     * How far the panel can slide up; recomputed in onMeasure.
     */
    public float maxScrollY;

    /**
     * Running sum of every dy received; it is not clamped, so it can grow past maxScrollY while
     * the panel stays at the limit.
     */
    public int scrollOffset;

    public int sortType;

    public int lengthType;

    public int statusType;

    public int updateDays;

    public String authorType;

    public final RecyclerView.OnScrollListener scrollListener;

    public RecyclerView recyclerView;

    private final Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    public BookFilterView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        inflate(context, R.layout.view_book_filter, this);
        setBackgroundResource(R.color.color_ffffff);
        // These defaults match CategoryBookViewModel's: sort 1, status -1, empty author, and 0 for
        // length and update days.
        sortType = 1;
        statusType = -1;
        authorType = "";
        sortGroup = (RadioGroup) findViewById(R.id.rg_sort);
        sortGroup.setOnCheckedChangeListener(new BookFilterSortListener(this, 0));
        // highlightChecked only changes typefaces and does not check a button, so no filter
        // callback fires during construction.
        highlightChecked(sortGroup, R.id.rb_hottest);
        lengthGroup = (RadioGroup) findViewById(R.id.rg_length);
        lengthGroup.setOnCheckedChangeListener(new BookFilterGroupListener(this, 0));
        highlightChecked(lengthGroup, R.id.rb_all_length);
        statusGroup = (RadioGroup) findViewById(R.id.rg_status);
        statusGroup.setOnCheckedChangeListener(new BookFilterStatusListener(this));
        highlightChecked(statusGroup, R.id.rb_all_status);
        updateGroup = (RadioGroup) findViewById(R.id.rg_update);
        updateGroup.setOnCheckedChangeListener(new BookFilterSortListener(this, 1));
        highlightChecked(updateGroup, R.id.rb_all_update);
        authorGroup = (RadioGroup) findViewById(R.id.rg_authors);
        authorGroup.setOnCheckedChangeListener(new BookFilterGroupListener(this, 1));
        highlightChecked(authorGroup, R.id.rb_all_authors);

        stickyTitleView = (TextView) findViewById(R.id.tv_holder);
        stickyTitleView.setOnClickListener(new DispatchClickListener(this));
        bottomDividerView = (View) findViewById(R.id.v_divider_bottom);

        // Scrolling the list down gives positive dy and pushes the panel up; scrolling back gives
        // negative dy and lowers it again.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                scrollOffset += dy;
                // Example: with maxScrollY 300, a total of 120 moves the panel up 120 px with the
                // sticky title hidden; at 300 or more the panel stays at -300 and the title shows.
                if (scrollOffset >= maxScrollY) {
                    setTranslationY(-maxScrollY);
                    stickyTitleView.setVisibility(View.VISIBLE);
                } else {
                    setTranslationY(-scrollOffset);
                    stickyTitleView.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    public final FilterChangedListener getFilterChangedListener() {
        return filterChangedListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: height 400, title 48 and divider 1 give 351. The title is only INVISIBLE, never
        // GONE, so its height is always measured.
        maxScrollY = getMeasuredHeight() - stickyTitleView.getMeasuredHeight() - bottomDividerView.getMeasuredHeight();
    }

    public final void setFilterChangedListener(FilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
    }

    /**
     * Marks the button whose id equals defaultId in sans-serif-medium and resets every other
     * RadioButton to the default typeface. Only direct children are scanned, and children that are
     * not RadioButtons are skipped.
     */
    public final void highlightChecked(final RadioGroup radioGroup, final int defaultId) {
        Typeface importance;
        final int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View group = radioGroup.getChildAt(i);
            Intrinsics.checkNotNull(group, "getChildAt(index)");
            if (!(group instanceof RadioButton)) {
                continue;
            }
            RadioButton radioButton = (RadioButton) group;
            if (radioButton.getId() == defaultId) {
                importance = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            } else {
                importance = Typeface.DEFAULT;
            }
            radioButton.setTypeface(importance);
        }
    }

    public interface FilterChangedListener {

        /**
         * Called after any single group changes, with the complete current filter state.
         */
        void onFilterChanged(@Sort int sortType,
                             @Length int lengthType,
                             @Status int status,
                             @UpdateTime int updateDays,
                             String authorType);

        /**
         * Called after onFilterChanged for length, status, update time and authors, never for
         * sort; key is "length", "status", "last update" or "authors".
         */
        void onFilterLabelChanged(String key, String label);
    }
}

/*
 * Shows two local-file pages in a ViewPager with a fixed count of two: position 0 is a
 * LocalSearchView and position 1 a LocalBrowseView, each built once in onCreate and handed back by
 * the adapter whenever it asks. Both pages report imports to this activity, page changes go to
 * LocalBooksPageListener, and PageIndicator keeps the tab colours in step with the page. The back
 * key goes first to the browser when it is current, and leaving the screen pauses the search
 * page's scan.
 */
package com.draletro.reader.books.lighthouse.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.ui.tabs.QDViewPager;

import app.local.ActivityCloseListener;
import app.local.BookImportListener;
import app.local.LocalBooksPageListener;

/**
 * Import of local files: page 0 scans the whole storage, page 1 browses the shortcut folders.
 * A page that imported books marks the other one dirty; it refreshes when it is shown.
 */
@Route(path = "/local/activity")
public class LocalBooksActivity extends BaseActivity implements BookImportListener {
    public Handler handler;
    public PageIndicator pageIndicator;
    /**
     * Zero until changed, so the search page and its tab are current at creation; onBackPressed
     * reads it to decide whether the browser handles the back key itself.
     */
    public int currentPage;
    public LocalSearchView searchView;
    public LocalBrowseView browseView;
    public boolean searchViewDirty;
    public boolean browseViewDirty;
    public QDViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, 0);
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_local_books);
        handler = new Handler(Looper.getMainLooper());
        findViewById(R.id.iv_back).setOnClickListener(new ActivityCloseListener(this));

        searchView = new LocalSearchView(this, "LocalSearchView");
        searchView.setOnBookImported(this);
        browseView = new LocalBrowseView(this, "LocalBrowseView");
        browseView.setOnBookImported(this);

        viewPager = findViewById(R.id.local_pager);
        viewPager.canScroll = true;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its own view, so a match is plain identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same two view objects come back every time; destroyItem must remove a page
                // from the container, because adding a view that still has a parent throws an
                // IllegalStateException.
                View page = position == 0 ? searchView : browseView;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pageIndicator = new PageIndicator(findViewById(R.id.tv_tab_search), findViewById(R.id.tv_tab_browse));
        viewPager.addOnPageChangeListener(new LocalBooksPageListener(this));
        pageIndicator.update(currentPage);
    }

    @Override
    public void onBackPressed() {
        // The browser first steps back from a folder list to its shortcuts.
        if (currentPage == 1 && browseView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // FileSearch checks this volatile flag before each folder, so the walk stops after the
        // folder it is reading and does not report its 1003 end progress afterwards.
        searchView.fileSearch.setPause(true);
        super.onDestroy();
    }

    /** The two page tabs: the one of the current page is highlighted, a tap shows its page. */
    public final class PageIndicator {
        public final TextView[] tabs;

        public PageIndicator(TextView searchTab, TextView browseTab) {
            tabs = new TextView[]{searchTab, browseTab};
            for (int i = 0; i < tabs.length; i++) {
                final int page = i;
                tabs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(page);
                        // Colours the tapped tab at once, alongside the page change.
                        update(page);
                    }
                });
            }
        }

        public void update(int page) {
            for (int i = 0; i < tabs.length; i++) {
                // Exactly one tab is marked for a page of 0 or 1: with page 1 the browse tab is
                // selected and accent coloured (color_ea9920) and the search tab grey
                // (color_8c8c8f); any other page leaves both grey.
                tabs[i].setSelected(i == page);
                tabs[i].setTextColor(ContextCompat.getColor(LocalBooksActivity.this,
                        i == page ? R.color.color_ea9920 : R.color.color_8c8c8f));
            }
        }
    }
}

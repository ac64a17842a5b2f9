/*
 * Shows a tabbed ranking screen: onCreate reads the ranking types, block id and start index from
 * the launching Intent, closes the screen when no ranking types arrive, and then either builds the
 * pager or shows an offline panel, depending on connectivity. setupViews derives one banner colour
 * per ranking, wires a ViewPager2 to a TabLayout through TabLayoutMediator, and then spreads the
 * tabs across the screen width. Two page callbacks react to each selected page: one swaps the
 * banner image and colour, the other sends an analytics event. setupViews relies on appBar and
 * networkUnavailableView having been looked up by onCreate first.
 */
package com.draletro.reader.books.ranking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.basic.constant.BookRanking;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import analytics.AnalyticsEvent;
import app.click.DispatchClickListener;
import app.ranking.RankingLinkSpan;
import app.ranking.RankingPagerAdapter;
import androidx.core.content.ContextCompat;

/**
 * 榜单页面
 */
public class BookRankingActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_FLAG = 0x0000_0000;

    /**
     * Ranking type codes from the "book_rankings" extra, in tab order; onCreate guarantees this is
     * non-null and non-empty before setupViews runs.
     */
    public int[] rankings;
    public String blockId;
    public int defaultIndex;
    /**
     * Banner background colour per tab position, filled in setupViews in the same order as
     * rankings.
     */
    public int[] rankingColors;
  
    public AppBarLayout appBar;

    public View networkUnavailableView;
    public ImageView bannerImageView;
    public TabLayout tabLayout;
    public RankingPagerAdapter adapter;
    /**
     * Running sum of the measured tab label widths, added to once per configured tab and used to
     * work out the free space left for tab margins.
     */
    public int tabsWidth = 0;

    public final void setupViews() {
        // MOST_READ and READING_TIME get their own colour resources; every other type, TRENDING
        // included, falls to the default branch. A null array yields an empty colour array, so the
        // page callback's bounds check skips the colour.
        if (rankings != null) {
            rankingColors = new int[rankings.length];
            for (int i = 0; i < rankings.length; i++) {
                switch (BookRanking.fromInt(rankings[i])) {
                    case MOST_READ:
                        rankingColors[i] = ContextCompat.getColor(LightHouseApp.instance, R.color.color_bcb3dc);
                        break;
                    case READING_TIME:
                        rankingColors[i] = ContextCompat.getColor(LightHouseApp.instance, R.color.color_81c7ae);
                        break;
                    default:
                        rankingColors[i] = ContextCompat.getColor(LightHouseApp.instance, R.color.color_dbc29c);
                        break;
                }
            }
        } else {
            rankingColors = new int[0];
        }

        networkUnavailableView.setVisibility(View.GONE);
        appBar.setBackgroundResource(R.color.transparent);

        bannerImageView = findViewById(R.id.iv_ranking);
        tabLayout = findViewById(R.id.tl_ranking);
        ViewPager2 viewPager2 = findViewById(R.id.vp_ranking);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // rankings does not rebuild their pages.
        viewPager2.setOffscreenPageLimit(3);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                // Stays 0 for a ranking type outside the three listed cases.
                int bgResId = 0;
                switch (BookRanking.fromInt(adapter.rankingTypes[position])) {
                    case TRENDING:
                        bgResId = R.drawable.trending_banner_bg;
                        break;
                    case MOST_READ:
                        bgResId = R.drawable.most_read_banner_bg;
                        break;
                    case READING_TIME:
                        bgResId = R.drawable.reading_time_banner_bg;
                        break;
                }
                bannerImageView.setImageResource(bgResId);
                // rankingColors follows the rankings array, while the image above follows the
                // adapter's types, so the index is range-checked before it is used.
                if (position >= 0 && position < rankingColors.length) {
                    bannerImageView.setBackgroundColor(rankingColors[position]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Guards the rankings lookup, since the pager's position comes from the adapter
                // rather than from this array.
                if (position < 0 || position >= rankings.length) {
                    return;
                }
                BookRanking rankingType = BookRanking.fromInt(rankings[position]);
                //埋点:打开tab
                AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
                event.eventName = "f_P_ranking";
                event.eventType = "P";
                event.pageName = "ranking";
                // The enum's toString value tells the analytics backend which ranking tab was
                // opened.
                event.pageType = rankingType.toString();
                event.send();
            }
        });
        adapter = new RankingPagerAdapter(this, rankings, blockId);
        viewPager2.setAdapter(adapter);
        // Must come after setAdapter, because an adapterless pager has no items to select; false
        // jumps straight to the page with no scroll animation. Both callbacks are registered
        // beforehand, so a selection change here reaches them.
        viewPager2.setCurrentItem(defaultIndex, false);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        final int screenWidth = ScreenUtils.getScreenWidth();
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                Context context = tabLayout.getContext();

                int resId = 0;
                // Tab titles come from the adapter's ranking types, so the tabs stay in step with
                // the pages the adapter builds.
                switch (BookRanking.fromInt(adapter.rankingTypes[position])) {
                    case TRENDING:
                        resId = R.string.trending;
                        break;
                    case MOST_READ:
                        resId = R.string.most_read;
                        break;
                    case READING_TIME:
                        resId = R.string.reading_time;
                        break;
                }

                String tabName = context.getString(resId);
                TextView textView = new TextView(context);
                textView.setAllCaps(true);
                textView.setLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                textView.setTextColor(ContextCompat.getColorStateList(context, R.color.ranking_tab_text_color));
                textView.setText(tabName);
                // Measuring with AT_MOST the screen width gives the label's natural one-line
                // width; the view is then given exactly that width, and that width is added to
                // tabsWidth.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
                textView.measure(widthMeasureSpec, heightMeasureSpec);
                int textWidth = textView.getMeasuredWidth();
                textView.setLayoutParams(new ViewGroup.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                tabsWidth += textWidth;
                tab.setCustomView(textView);
            }
        });
        // attach fills in the tabs and calls onConfigureTab for each one, so tabsWidth holds the
        // full label total by the time the spacing code below reads it.
        tabLayoutMediator.attach();

        //以下代码初始化每一个tab的间距
        View tabStrip = tabLayout.getChildAt(0);
        // The TabLayout's first child is the strip that holds the tab views; the spacing is
        // applied only when it is a LinearLayout.
        if (tabStrip instanceof LinearLayout) {
            ((LinearLayout)tabStrip).setGravity(Gravity.START);
            final int startPadding = getResources().getDimensionPixelSize(R.dimen.dp_16);
            tabStrip.setPaddingRelative(startPadding, 0, startPadding, 0);
            LinearLayout tabStripLayout = (LinearLayout)tabStrip;
            final int tabCount = tabStripLayout.getChildCount();
            // Example: a 1080px screen, 48px padding on each side and 600px of labels leave 1080 -
            // 96 - 600 = 384px. With 3 tabs there are 2 gaps of 2 half-margins each, so margin =
            // 384 / 4 = 96.
            int freeWidth = ScreenUtils.getScreenWidth() - 2 * startPadding - tabsWidth;
            // A single tab has no gaps, so margin is 0 and the division by zero is avoided. If the
            // labels are wider than the space, freeWidth and margin turn negative.
            int margin = (tabCount - 1) > 0 ? (freeWidth / ((tabCount - 1) * 2)) : 0;
            for (int i = 0; i < tabCount; i++) {
                View child = tabStripLayout.getChildAt(i);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                // Clearing the weight and using WRAP_CONTENT overrides the equal-width layout from
                // GRAVITY_FILL and MODE_FIXED, so only the computed margins set the spacing.
                layoutParams.weight = 0;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The outer edges get no margin, which lets the first and last tabs sit flush
                // against the strip padding and puts a full 2 × margin gap between each pair of
                // neighbours.
                if (i == 0) {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = margin;
                } else {
                    layoutParams.leftMargin = margin;
                    if (i == (tabCount -1)) {
                        layoutParams.rightMargin = 0;
                    } else {
                        layoutParams.rightMargin = margin;
                    }
                }
                child.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        // The screen is usable only when the Intent carries a non-empty ranking array; a missing
        // Intent or a missing or empty array finishes the activity before any layout is set.
        boolean valid = false;
        Intent it = getIntent();
        if (it != null) {
            rankings = it.getIntArrayExtra("book_rankings");
            blockId = it.getStringExtra("blockId");
            defaultIndex = it.getIntExtra("default_index", 0);
            valid = rankings != null && rankings.length > 0;
        }
        if (!valid) {
            finish();
            return;
        }
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
      
        setContentView(R.layout.activity_book_ranking);


        findViewById(R.id.iv_back).setOnClickListener(new DispatchClickListener(this));
      
        appBar = findViewById(R.id.app_bar);
        networkUnavailableView = findViewById(R.id.network_unavailable_view);
        // Connectivity is checked once at creation; when offline, the pager and tabs are never
        // built, and only the message panel is set up.
        boolean isNetAvailable = NetworkUtils.isConnected();
        if (isNetAvailable) {
            setupViews();
        } else {
            //adjust margin top
            ViewGroup.MarginLayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) networkUnavailableView.getLayoutParams();
            int offset = BarUtils.getStatusBarHeight();
            marginLayoutParams.topMargin = offset + getResources().getDimensionPixelSize(R.dimen.dp_56);
            networkUnavailableView.setLayoutParams(marginLayoutParams);

            networkUnavailableView.setVisibility(View.VISIBLE);
            networkUnavailableView.setBackgroundResource(R.color.white);
            appBar.setBackgroundResource(R.color.white);
            TextView noNetworkTips = networkUnavailableView.findViewById(R.id.tv_network_unavailable);
            final String allTips = getResources().getString(R.string.network_unavailable);
            SpannableString allTipsString = new SpannableString(allTips);
            // The link span covers the nine characters that end one character before the end of
            // the string, so the resource text must be at least ten characters long for these
            // offsets to be valid.
            allTipsString.setSpan(new RankingLinkSpan(this), allTipsString.length() - 10, allTipsString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the span's clicks to be delivered, and the
            // transparent highlight hides the colour drawn while it is pressed.
            noNetworkTips.setMovementMethod(LinkMovementMethod.getInstance());
            noNetworkTips.setHighlightColor(Color.TRANSPARENT);
            noNetworkTips.setText(allTipsString);
        }
    }
}

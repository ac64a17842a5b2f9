/*
 * Drives the search screen of a book reader through five numbered states, with setState as the
 * only place that switches views. setState hides the result pager, the state message view, the
 * book-detail group and the two line views, then shows what the new state needs. It then
 * recomputes the history, hot-search and empty-placeholder visibility. Searches come in through
 * handleSearchParams or applySearchParams. They end either in search(), which sends analytics,
 * updates the history list through the activity-scoped HotSearchViewModel and shows the result
 * pager, or in openSearchResult, which opens a book and switches to the detail group. Exposure
 * flags are cleared in onPause and reported again in onResume.
 */
package com.draletro.reader.books.lighthouse.search;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.basic.model.SearchParamsModel;
import com.draletro.reader.basic.model.SearchResultItem;
import com.draletro.reader.book.review.all.ReviewObserverDispatcher;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.BaseFragment;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonDialog;
import com.draletro.reader.books.lighthouse.basic.ui.ClearEditText;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;
import com.draletro.reader.books.lighthouse.basic.ui.FlowLayout;
import com.draletro.reader.books.lighthouse.basic.ui.LineView;
import com.draletro.reader.books.lighthouse.basic.util.AesEncryptor;
import com.draletro.reader.books.lighthouse.basic.util.BookUtils;
import com.draletro.reader.books.lighthouse.basic.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.ResultPagerAdapter;
import analytics.AnalyticsEvent;
import analytics.AppsFlyerEvent;
import app.device.AppInfo;
import app.click.DispatchClickListener2;
import app.repository.RemoteConfigManager2;
import search.SearchHistoryItem;
import app.util2.AppServices;

public class SearchFragment extends BaseFragment {
    public static final int DEFAULT_POSITION = 0;
    public boolean fromDetail = false; //是否从详情页进入搜索
    public boolean fromDetailFlag = false; //决定结果页默认选中的标签
    public View rootView;
    public Context context;
    /**
     * Starts at -1 so that the first setState(0) in onViewCreated is not skipped by the same-state
     * early return.
     */
    public int currentState = -1;
    public LinearLayout resultLayout;
    public ViewPager2 resultPager;
    public LineView searchLineView;
    public View searchLineBottomView;
    /**
     * Runs only while state 2 is shown: setState cancels it for every other state and starts it in
     * state 2.
     */
    public ValueAnimator lineAnimator;
    public ResultPagerAdapter pagerAdapter;
    /** Sum of the measured tab title widths, added up by SearchTabConfigurator. */
    public int totalTabWidth;
    public FlowLayout historyFlow;
    public FlowLayout hotSearchFlow;
    public SearchStateView searchStateView;
    public TextView hotSearchText;
    public int counter = 0;
    /**
     * Newest first: insertHistory adds at index 0 and search() trims from the end. It is kept in
     * step with the chips in historyFlow by removeHistoryItem and insertHistory.
     */
    public List<SearchHistoryItem> historyItems = new ArrayList();
    /**
     * Set to true in insertHistory once an entry is added. updateHistoryGroupVisibility reads it
     * instead of checking historyItems.
     */
    public boolean hasHistory;
    /**
     * One-shot exposure guards: each is set when its report is sent and cleared in onPause, so
     * each return to the foreground reports once.
     */
    public boolean historyExposed;
    public boolean hotSearchExposed;
    public View historyGroup;
    public View hotSearchGroup;
    public View emptyHistoryPlaceholder;
    public View searchRootView;
    public View bookDetailGroup;
    public View bookDetailBack;
    public TabLayout tabLayout;
    private SearchTabSelectedListener searchTabSelectedListener;
    private TabLayoutMediator tabLayoutMediator;
    public OnBackPressedCallback backPressCallback;
    public ClearEditText searchEditText;
    /**
     * One-shot flag: searchWithIds sets it so the next search() keeps the block id, title and
     * source it just stored. search() clears it again right away.
     */
    public boolean keepSearchParams = false;

    public String pendingSearchKey = null; // 暂存待处理的搜索关键词
    public boolean hotItemApplied = false; // 标记是否已应用热搜项
    public HotSearchViewModel viewModel = null; // 初始化为 null

    public String currentKeyword;
    /**
     * Filled by openSearchResult from the chosen item, or from the view model when the item has no
     * block id.
     */
    public String blockTitle;
    public String blockId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and read by createHistoryChip and openSearchResult. Both do nothing visible
        // when it is null.
        context = getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exposure is reported on each resume. onPause cleared the flags, so groups that are still
        // visible are reported again.
        reportHistoryExposure();
        reportHotSearchExposure();
    }

    @Override
    public void onPause() {
        super.onPause();
        historyExposed = false;
        hotSearchExposed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener here stops it from running against a view hierarchy this fragment
        // no longer owns.
        View content = getActivity().getWindow().findViewById(android.R.id.content);
        if (content != null) {
            // 软键盘布局监听器保存在 tag -8 上
            Object listener = content.getTag(-8);
            if (listener instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                content.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) listener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, not the fragment, so the same HotSearchViewModel instance
        // outlives this view. Any other owner in the same activity gets that instance too.
        viewModel = new ViewModelProvider(this.requireActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(HotSearchViewModel.class);
        searchRootView = view.findViewById(R.id.search_fragment_search_root);
        View mBackBtn = view.findViewById(R.id.search_fragment_back);
        mBackBtn.setOnClickListener(new DispatchClickListener2(this));
        searchEditText = view.findViewById(R.id.search_fragment_search_edittext);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.setOnTouchListener(new SearchTouchListener(this));
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        backPressCallback = new BackPressCallback(this, false);
        // Registered with the view lifecycle owner, so the callback is dropped when this view is
        // destroyed. setState turns it on for every state except 0.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressCallback);
        emptyHistoryPlaceholder = view.findViewById(R.id.search_fragment_empty_history_placeholder);
        searchStateView = view.findViewById(R.id.search_state_view);
        searchStateView.setClickListener(new SearchStateClickListener(this));
        tabLayout = view.findViewById(R.id.tl_result_type);
        resultLayout = view.findViewById(R.id.search_fragment_li);
        resultPager = view.findViewById(R.id.vp_result_type);
        searchLineView = view.findViewById(R.id.search_fragment_search_line);
        searchLineBottomView = view.findViewById(R.id.search_fragment_search_line_bottom_view);
        // Animates a float from 0 to 70 over 10 seconds, slowing toward the end. Each frame is
        // passed to ProgressAnimatorListener.
        lineAnimator = ValueAnimator.ofFloat(0, 70).setDuration(10000);
        lineAnimator.setInterpolator(new DecelerateInterpolator());
        lineAnimator.addUpdateListener(new ProgressAnimatorListener(this));
        historyGroup = view.findViewById(R.id.search_fragment_history_group);
        historyFlow = view.findViewById(R.id.search_fragment_history_fl);
        view.findViewById(R.id.search_fragment_delete_history) .setOnClickListener(new ClearHistoryClickListener(this));

        viewModel.getAllHistories().observe(getViewLifecycleOwner(), new HistoryObserver(this));
        hotSearchGroup = view.findViewById(R.id.search_fragment_hot_search_group);
        hotSearchFlow = view.findViewById(R.id.search_fragment_hot_search_fl);
        hotSearchText = view.findViewById(R.id.search_fragment_search_hot_search_text);
        bookDetailGroup = view.findViewById(R.id.search_fragment_book_detail_group);
        bookDetailBack = view.findViewById(R.id.search_fragment_book_detail_back);
        bookDetailBack.setOnClickListener(new SearchButtonClickListener(this));
        // Puts the screen in state 0 before the hot-search observers below are attached.
        setState(0);

        if (viewModel != null) {
            viewModel.getHotSearchModel().observe(getViewLifecycleOwner(), new ReviewObserverDispatcher(this));
            viewModel.getSelectedHotItemData().observe(getViewLifecycleOwner(), new HotSearchObserver(this));
        }
    }

    public final void setState(int state) {
        // Re-entering state 3 is allowed on purpose, so each search rebuilds the result adapter
        // and tabs. Any other repeated state is a no-op.
        if (currentState == state && state != 3) {
            return;
        }
        // Only state 2 keeps the animator running. Leaving state 2 for any other state stops it.
        if (state != 2) {
            lineAnimator.cancel();
        }

        // 先恢复默认可见性
        searchRootView.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        searchStateView.setVisibility(View.GONE);
        bookDetailGroup.setVisibility(View.GONE);
        searchLineView.setVisibility(View.GONE);
        searchLineBottomView.setVisibility(View.GONE);

        switch (state) {
            case 0:
                searchEditText.clearFocus();
                searchEditText.setHint(R.string.search_fragment_search_hint);
                break;
            case 1:
                searchEditText.setHint(null);
                break;
            case 2:
                lineAnimator.start();
                searchLineView.setVisibility(View.VISIBLE);
                searchLineBottomView.setVisibility(View.VISIBLE);
                break;
            case 3:
                // tabLayout is not part of the default reset above, so the GONE set in the
                // single-tab branch carries into later state-3 entries.
                resultLayout.setVisibility(View.VISIBLE);
                resultPager.setOffscreenPageLimit(2);
                RemoteConfigManager2 config = RemoteConfigManager2.INSTANCE;
                String thirdResults = FirebaseRemoteConfig.getInstance().getString("third_results");
                // third_results 为 "0" 时只保留站内结果标签
                boolean isFlag = TextUtils.equals(thirdResults,"0");
                if(isFlag){
                    pagerAdapter = new ResultPagerAdapter(getActivity(), new String[]{"Light Reader"});
                    tabLayout.setVisibility(View.GONE);
                }else{
                    pagerAdapter = new ResultPagerAdapter(getActivity(), new String[]{"Light Reader", "Search Engine"});
                }
                resultPager.setAdapter(pagerAdapter);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                if (fromDetailFlag) {
                    // Page 1 is the second tab. With the single-tab adapter there is only page 0.
                    resultPager.setCurrentItem(1, false);
                } else {
                    resultPager.setCurrentItem(0, false);
                }
                // The old listener is removed before a new one is added, so repeated state-3
                // entries do not stack selection callbacks.
                if (searchTabSelectedListener != null) {
                    tabLayout.removeOnTabSelectedListener(searchTabSelectedListener);
                }
                searchTabSelectedListener = new SearchTabSelectedListener(this);
                tabLayout.addOnTabSelectedListener(searchTabSelectedListener);

                int screenWidth = ScreenUtils.getScreenWidth();
                // 使用 TabLayoutMediator 关联 TabLayout 和 ViewPager
                if (tabLayoutMediator != null) {
                    // The previous mediator is detached first, so only one mediator fills the tabs
                    // from the new adapter.
                    tabLayoutMediator.detach();
                }
                // SearchTabConfigurator gets the screen width and adds the measured tab title
                // widths into totalTabWidth.
                tabLayoutMediator = new TabLayoutMediator(tabLayout, resultPager, new SearchTabConfigurator(this, screenWidth));
                tabLayoutMediator.attach();
                //设置间距
                View firstChild = tabLayout.getChildAt(0);
                // TabLayout keeps its tab views inside a LinearLayout as its first child.
                // Adjusting that layout is the only way to change spacing between tabs.
                if (firstChild instanceof LinearLayout) {
                    LinearLayout tabLinearLayout = (LinearLayout) firstChild;
                    tabLinearLayout.setGravity(Gravity.START);
                    int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dp_16);
                    firstChild.setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0);

                    int tabCount = tabLinearLayout.getChildCount();
                    int tabMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
                    for (int i = 0; i < tabCount; i++) {
                        View tab = tabLinearLayout.getChildAt(i);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
                        // Weight 0 with WRAP_CONTENT undoes the equal-width layout from
                        // GRAVITY_FILL and MODE_FIXED, so each tab is as wide as its title and the
                        // row starts at the left.
                        layoutParams.weight = 0f;
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // The first tab gets only a right margin, the last only a left margin, and
                        // middle tabs get both. With two tabs and a 10dp margin the gap between
                        // them is 10 + 10 = 20dp, with no extra space at the row ends beyond the
                        // 16dp padding.
                        if (i == 0) {
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = tabMargin;
                        } else {
                            layoutParams.leftMargin = tabMargin;
                            if (i == tabCount - 1) {
                                layoutParams.rightMargin = 0;
                            } else {
                                layoutParams.rightMargin = tabMargin;
                            }
                        }
                        tab.setLayoutParams(layoutParams);
                    }
                }

                break;
            case 4:
                bookDetailGroup.setVisibility(View.VISIBLE);
                searchRootView.setVisibility(View.GONE);
                break;
            default:
        }
        // currentState must be updated before the visibility helpers below run, since both read it
        // to decide whether history and hot search may show.
        currentState = state;
        // System back is intercepted in every state except 0, so the callback can step back
        // through the screen's states.
        backPressCallback.setEnabled(currentState != 0);

        updateHistoryGroupVisibility();
        updateHotSearchVisibility();
    }

    @SuppressLint("MissingPermission")
    public void search(String keyword) {
        // 更新当前搜索关键词
        viewModel.setKeyword(keyword);
        // Only a search started by searchWithIds keeps the block id, title and source. Any other
        // call resets them to empty strings before the event below reads them.
        if (keepSearchParams) {
            keepSearchParams = false;
        } else {
            viewModel.setBlockId("");
            viewModel.setBlockTitle("");
            viewModel.setSearchSource("");
        }
        currentKeyword = keyword;
        KeyboardUtils.hideSoftInput(searchEditText);
        // 检查网络状态
        if (!NetworkUtils.isConnected()) {
            // setState(3) hides searchStateView, so the message and its visibility must be set
            // after this call.
            setState(3);
            SearchStateView searchStateView = this.searchStateView;
            String text = searchStateView.getContext().getString(R.string.search_no_connection);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            // 添加空格分隔
            ssb.append(" ");
            // start and end cover only the appended retry text. The color and the SearchLinkSpan
            // apply just to that text, not to the no-connection message.
            int start = ssb.length();
            ssb.append(searchStateView.getContext().getString(R.string.try_again));
            int end = ssb.length();

            // 设置重试文字的颜色和点击效果
            int linkColor = androidx.core.content.ContextCompat.getColor(
                    searchStateView.getContext(),
                    R.color.color_ff8d29
            );
            ssb.setSpan(new ForegroundColorSpan(linkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new SearchLinkSpan(searchStateView), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchStateView.setText(ssb);
            if (searchStateView.getVisibility() != View.VISIBLE) {
                searchStateView.setVisibility(View.VISIBLE);
            }
            // Offline searches stop here: no analytics, no history update and no cursor change.
            return;
        }

        AnalyticsEvent searchEvent = new AnalyticsEvent(LightHouseApp.getContext());
        searchEvent.eventType = "O";
        searchEvent.eventName = "f_O_search";
        searchEvent.dataType = "";
        searchEvent.dataId = currentKeyword;
        // These read the view model after the reset above. For a plain typed search they are empty
        // strings.
        searchEvent.blockTitle = viewModel.getBlockTitle();
        searchEvent.blockId = viewModel.getBlockId();
        searchEvent.send();

        AppsFlyerEvent appsFlyerEvent = new AppsFlyerEvent();
        appsFlyerEvent.eventName = "f_O_search";
        appsFlyerEvent.track();
        searchEditText.setCursorVisible(false);
        // 获取当前搜索关键词和时间戳
        long currentSearchTime = System.currentTimeMillis();
        final SearchHistoryItem[] history = {new SearchHistoryItem(keyword, 0, currentSearchTime)};

        // 处理搜索历史记录
        List<SearchHistoryItem> searchHistory = new ArrayList();
        if (historyItems != null) {
            // Checked before any removal. A match means the list shrinks by one below, which is
            // why the limit is raised from 9 to 10.
            boolean deleted = historyItems.indexOf(history[0]) >= 0; // 检查当前关键词是否在搜索历史中
            if (deleted) {
                // 删除重复历史记录项
                removeHistoryItem(keyword);
            }

            // Example, 10 stored items. If the keyword is new, the limit is 9: one item is trimmed
            // from the end, then the insert brings the list back to 10. If the keyword is present,
            // its entry is removed first (9 left), nothing is trimmed, and the insert gives 10.
            int maxHistorySize = deleted ? 10 : 9; // 最大历史记录大小
            if (historyItems.size() > maxHistorySize) {
                int itemsToRemove = historyItems.size() - maxHistorySize;
                for (int i = 0; i < itemsToRemove; i++) {
                    // Trimmed items are taken from the end, where the oldest entries sit, and
                    // collected for one delete request.
                    searchHistory.add(historyItems.remove(historyItems.size() - 1));
                }
                viewModel.deleteSearchHistories(searchHistory).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean value) {
                        // When the callback runs, the trimmed items are already out of
                        // historyItems, so removeHistoryItem mainly drops their chips. The new
                        // entry is inserted only when the delete reports true.
                        if (value) {
                            //删除成功了再插入
                            for (SearchHistoryItem history : searchHistory) {
                                removeHistoryItem(history.key);
                            }
                            insertHistory(history[0]);
                        }
                    }
                });
            } else {
                // 插入新的历史记录
                insertHistory(history[0]);
            }
        }
        // Reached on every online path, whether history is inserted at once or waits for the
        // delete callback.
        setState(3);
    }

    public void applySearchParams(SearchParamsModel searchParams) {
        viewModel.setSearchParams(searchParams);
        String searchKey = searchParams.getSearchKey();
        // Both flags take the same value. fromDetailFlag is read by setState(3) to choose the
        // starting result page.
        fromDetail = searchParams.getFromDetail();
        fromDetailFlag = searchParams.getFromDetail();
        // 重置热搜项应用状态
        hotItemApplied = false;

        pendingSearchKey = searchKey;
        // If hot-search data is not loaded yet, applyHotItem returns without marking the item
        // applied, so a later call can still apply it.
        applyHotItem();
        setState(1);
        AppsFlyerEvent appsFlyerEvent = new AppsFlyerEvent();
        appsFlyerEvent.eventName = "f_P_search";
        appsFlyerEvent.track();
        AnalyticsEvent pageEvent = new AnalyticsEvent(LightHouseApp.getContext());
        pageEvent.eventType = "P";
        pageEvent.eventName = "f_P_search";
        pageEvent.page = "search";
        pageEvent.send();
        // Clearing the text and showing the keyboard leaves the screen ready for typing in state
        // 1.
        searchEditText.setText(null);
        searchEditText.setCursorVisible(true);
        KeyboardUtils.showSoftInput(searchEditText);
    }

    public void handleSearchParams(SearchParamsModel searchParams) {
        viewModel.setSearchParams(searchParams);
        String searchKey = searchParams.getSearchKey();
        fromDetail = searchParams.getFromDetail();
        // These are set before the branch, so both the empty-key and the non-empty-key paths see
        // the caller's fromDetail value.
        fromDetailFlag = searchParams.getFromDetail();

        // 判空处理
        if (TextUtils.isEmpty(searchKey)) {
            // An empty key does not start a search: it opens the input state through
            // applySearchParams instead.
            applySearchParams(searchParams);
            return;
        }
        // 1. 检查热搜数据中是否有该项
        HotSearchItem hotItem = viewModel == null ? null : viewModel.findHotSearchItem(searchKey);
        if (hotItem == null) {
            // 2. 热搜数据中没有该项，使用 searchParams 里的 id 搜索
            searchWithIds(searchKey, searchParams.getBlockId(), searchParams.getBlockTitle(), searchParams.getPsid());
        } else {
            // 3. 热搜数据中有该项，检查 url 是否可用
            String url = hotItem.getUrl();
            String title = hotItem.getBlockTitle();
            String blockID = hotItem.getBlockId();
            // The psid becomes "search_" plus the key, with format characters removed by
            // StringUtils.removeFormatChars.
            String srouce = StringUtils.removeFormatChars("search_" + searchKey);
            String sourceType = hotItem.getSourceType();
            if (TextUtils.isEmpty(url)) {
                String encodeStr = StringUtils.removeFormatChars(searchKey);
                searchWithIds(encodeStr, blockID, title, srouce);
            } else {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("searchName", searchKey);
                paramsMap.put("blockTitle", title);
                paramsMap.put("blockId", blockID);
                paramsMap.put("psid", srouce);
                paramsMap.put("source", sourceType);
                // A hot item with a URL bypasses search(): no history entry, no f_O_search event
                // and no result pager. The book opens directly in state 4.
                mapToSearchResultItem(paramsMap, url);
            }
        }
    }

    public void searchWithIds(String key, String blockId, String blockTitle, String srouce) {
        // Set before search() runs so that search() keeps the three values stored below instead of
        // clearing them. Null values are stored as empty strings.
        keepSearchParams = true;
        viewModel.setBlockId(blockId == null ? "" : blockId);
        viewModel.setBlockTitle(blockTitle == null ? "" : blockTitle);
        viewModel.setSearchSource(srouce == null ? "" : srouce);
        // The edit text is filled with the key so the box shows the keyword being searched.
        searchEditText.setText(key);
        search(key); // 然后用这些参数发起请求
    }

    public final void updateHotSearchText() {
        boolean isEmpty = TextUtils.isEmpty(searchEditText.getText());
        boolean hasHotItems = viewModel != null && viewModel.getHotSearchItems().size() > 0;
        // 仅当输入框为空且热搜数据已加载时显示热搜文本
        if (!isEmpty || !hasHotItems) {
            hotSearchText.setVisibility(View.GONE);
            return;
        }
        hotSearchText.setVisibility(View.VISIBLE);
    }

    public final void applyHotItem() {
        //仅当待处理项存在且未应用时处理
        if (!TextUtils.isEmpty(pendingSearchKey) && !hotItemApplied) {
            boolean hasHotItems = viewModel != null && viewModel.getHotSearchItems().size() > 0;
            // Returns without setting hotItemApplied, so a call made after the hot data loads can
            // still apply the pending key.
            if (!hasHotItems) return;
            hotItemApplied = true;
            HotSearchItem item = viewModel.findHotSearchItem(pendingSearchKey);
            if (null != item) {
                String searchkey = item.getKeyword();
                int type = item.getType();
                // Visibility is computed before the text is set. The text shows only while the
                // input is empty and hot items exist.
                updateHotSearchText();
                hotSearchText.setText(searchkey);
                // The item's type is kept in the view's tag, next to the keyword shown as its
                // text.
                hotSearchText.setTag(type);
            }
        }
    }

    public final void insertHistory(SearchHistoryItem history) {
        // The history list and chips change only after the view model reports a non-null stored
        // item. A null result leaves both untouched.
        viewModel.insertHistory(history).observe(getViewLifecycleOwner(), new Observer<SearchHistoryItem>() {
            @Override
            public void onChanged(SearchHistoryItem searchHistoryItem) {
                if (searchHistoryItem != null) {
                    historyItems.add(0, searchHistoryItem);
                    if (null != historyItems && historyItems.size() > 0) {
                        hasHistory = true;
                        // All chips are rebuilt from historyItems, so their order always follows
                        // the list, newest first.
                        historyFlow.removeAllViews();
                        for (SearchHistoryItem his : historyItems) {
                            // createHistoryChip returns null when the fragment has no context.
                            // Those entries stay in the list but get no chip.
                            View view = createHistoryChip(SearchFragment.this, his.key, his.searchType);
                            if (view != null) {
                                historyFlow.addView(view);
                            }
                        }
                    }
                    updateHistoryGroupVisibility();
                    reportHistoryExposure();
                }
            }
        });
    }

    // 将参数映射为 SearchResultItem 并打开该结果
    private void mapToSearchResultItem(Map<String, String> item, String detailUrl) {
        SearchResultItem metaItem = new SearchResultItem();
        String searchName = item.get("searchName");
        String blockTitle = item.get("blockTitle");
        String blockId = item.get("blockId");
        String coverPicUrl = item.get("coverPicUrl");
        String bookSource = item.get("bookSource");
        if (!TextUtils.isEmpty(coverPicUrl)) {
            metaItem.coverId = coverPicUrl;
        }
        metaItem.detailUrl = detailUrl;
        metaItem.name = searchName;
        metaItem.blockTitle = StringUtils.removeFormatChars(blockTitle);
        metaItem.blockId = blockId;
        metaItem.psid = item.get("psid");
        try {
            // A missing or non-numeric "source" or "bookSource" throws NumberFormatException,
            // which the catch below absorbs. source is assigned before bookSource is parsed, so a
            // bad bookSource still leaves the source set.
            int sourceValue = Integer.parseInt(item.get("source"));
            // 按数值查找来源，找不到时为 UNKNOWN
            BookFileSource source = BookFileSource.UNKNOWN;
            // Example: if "source" is "2", the loop picks the BookFileSource whose getValue()
            // returns 2.
            for (BookFileSource candidate : BookFileSource.values()) {
                if (candidate.getValue() == sourceValue) {
                    source = candidate;
                    break;
                }
            }
            metaItem.source = source;
            metaItem.bookSource = Integer.parseInt(bookSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called even when parsing failed, with whatever fields were set before the exception.
        openSearchResult(metaItem);
    }

    @SuppressLint("MissingPermission")
    public final void openSearchResult(SearchResultItem item) {
        KeyboardUtils.hideSoftInput(searchEditText);
        String detailUrl;
        // Offline, only a dialog with a single OK button is shown, and only when a context is
        // cached. The state, params and book are left unchanged.
        if (!NetworkUtils.isConnected()) {
            Context context = this.context;
            if (null != context) {
                ButtonDialog dialog = DialogUtilKt.createSimpleDialog(context,
                        context.getString(R.string.no_connection_title),
                        this.context.getString(R.string.no_connection_desc));

                dialog.setLeftButton(null);
                dialog.setRightButton(new ButtonAction("OK"));
                dialog.show();
            }
            return;
        }

        SearchParamsModel searchParams = new SearchParamsModel();
        detailUrl = item.detailUrl;
        // The item's own block is used only when it has a block id. Otherwise the block of the
        // search that produced the result is read from the view model.
        if (TextUtils.isEmpty(item.blockId)) {
            blockTitle = viewModel.getBlockTitle();
            blockId = viewModel.getBlockId();
        } else {
            blockTitle = item.blockTitle;
            blockId = item.blockId;
        }

        BookUtils.openBook(detailUrl);
        searchParams.setSource(String.valueOf(item.source));
        searchParams.setCoverPicUrl(item.coverId);
        searchParams.setSearchName(item.name);
        searchParams.setSearchAuthor(item.authorName);
        String fileId;
        // An empty or "0" fileId is replaced by the author name.
        if (!TextUtils.isEmpty(item.fileId) && !"0".equals(item.fileId)) {
            fileId = item.fileId;
        } else {
            fileId = item.authorName;
        }
        searchParams.setFileId(fileId);
        searchParams.setBookId(item.bookId);
        searchParams.setFileType(item.fileType);
        searchParams.setBlockId(blockId);
        searchParams.setBlockTitle(blockTitle);
        viewModel.setSearchParams(searchParams);
        // State 4 hides the whole search area and shows the book-detail group. The back callback
        // then stays enabled.
        setState(4);
        long startTime = System.currentTimeMillis();
        if (item.source == BookFileSource.OWN) {
            try {
                boolean isBookId = detailUrl.lastIndexOf("?") >= 0;
                String encryptText = AesEncryptor.encrypt(isBookId ? AppInfo.getInstance().buildInfoString() : AppInfo.getInstance().buildInfoString());
                encryptText = URLEncoder.encode(encryptText, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Third-party results store the opened URL in the view model's current search params.
            SearchParamsModel params = viewModel.getSearchParams();
            params.setOpenedThirdUrl(detailUrl);
            viewModel.setSearchParams(params);
        }


    }

    public final void removeHistoryItem(String keyword) {
        int position = -1;
        // Chips are matched by the keyword tag that createHistoryChip sets. The list entry is
        // removed only when a matching chip is found.
        for (int i = 0; i < historyFlow.getChildCount(); i++) {
            if (historyFlow.getChildAt(i).getTag().equals(keyword)) {
                position = i;
                break;
            }
        }
        if (position > -1) {
            SearchHistoryItem item = null;
            for (SearchHistoryItem history : historyItems) {
                if (history.key.equals(keyword)) {
                    item = history;
                    break;
                }
            }
            // Only the first entry with this key is removed. If no entry matches, item stays null
            // and historyItems is unchanged, while the chip is still removed.
            historyItems.remove(item);
            historyFlow.removeViewAt(position);
        }
    }

    /**
     * Static, and takes the fragment explicitly, so the click listener and context come from the
     * caller's instance.
     */
    public static View createHistoryChip(SearchFragment fragment, String keyword, int searchType) {
        if (fragment.context == null) {
            return null;
        }
        TextView view = new TextView(fragment.context);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(keyword);
        view.setPadding(
                (int) AppServices.dpToPx(12),
                (int) AppServices.dpToPx(6),
                (int) AppServices.dpToPx(12),
                (int) AppServices.dpToPx(6));

        view.setTextAppearance(fragment.context, R.style.TextColor_99121217_TextSize11_Font_RobotoRegular);
        view.setBackground(fragment.context.getResources().getDrawable(R.drawable.color_f8f8f8_radius_16));
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
        );
        // The 8dp right and bottom margins space the chips inside historyFlow, both within a row
        // and between rows.
        layoutParams.rightMargin = (int) AppServices.dpToPx(8);
        layoutParams.bottomMargin = (int) AppServices.dpToPx(8);
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new HistoryItemClickListener(fragment, keyword));
        // The tag must equal the keyword, because removeHistoryItem finds chips by comparing tags.
        view.setTag(keyword);
        return view;
    }

    public final void updateHotSearchVisibility() {
        // Can run from setState or observers before onViewCreated has found the views. The null
        // checks make those early calls no-ops.
        if (hotSearchGroup == null) {
            return; // 视图未准备好，直接返回
        }

        HotSearchViewModel vm = viewModel;
        if (vm == null) {
            hotSearchGroup.setVisibility(View.GONE);
            updateEmptyPlaceholder();
            return;
        }

        HotSearchModel hotSearchModel = vm.getHotSearchModel().getValue();
        boolean hasHotSearchData = hotSearchModel != null &&
                hotSearchModel.getKeyRankDataInfos() != null &&
                !hotSearchModel.getKeyRankDataInfos().isEmpty();

        // Hot search shows only in state 0 or 1, and only with a non-empty keyword rank list.
        if (hasHotSearchData) {
            // 仅在初始或输入状态下显示热搜
            if (currentState == 0 || currentState == 1) {
                hotSearchGroup.setVisibility(View.VISIBLE);
            } else {
                hotSearchGroup.setVisibility(View.GONE);
            }
        } else {
            hotSearchGroup.setVisibility(View.GONE);
        }
        // Runs on every path that changes hotSearchGroup, so the placeholder always matches the
        // final visibility of both groups.
        updateEmptyPlaceholder();
    }

    public final void updateHistoryGroupVisibility() {
        if (historyGroup == null) {
            return; // 视图未准备好，直接返回
        }

        // 检查是否有历史记录
        boolean hasData = this.hasHistory;

        // 仅在初始或输入状态下显示历史记录
        if (hasData && (currentState == 0 || currentState == 1)) {
            historyGroup.setVisibility(View.VISIBLE);
        } else {
            historyGroup.setVisibility(View.GONE);
        }

        // 更新空占位视图
        updateEmptyPlaceholder();
    }

    public final void reportHistoryExposure() {
        // Sends one f_E_search_history event per history item, with index as the item's position
        // from newest (0) down. It runs only while the group is visible and not yet reported.
        if (historyGroup != null && historyGroup.getVisibility() == View.VISIBLE && !historyExposed) {
            historyExposed = true;
            for (int i = 0; i < historyItems.size(); i++) {
                SearchHistoryItem item = historyItems.get(i);
                AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.getContext());
                event.eventType = "E";
                event.eventName = "f_E_search_history";
                event.page = "search";
                event.uiName = "history";
                event.dataType = "";
                event.dataId = item.key;
                event.index = String.valueOf(i);
                event.send();
            }
        }
    }

    /**
     * Clears the hot search exposure flag, so a newly loaded hot search list is reported again.
     */
    public final void resetState() {
        hotSearchExposed = false;
    }

    public final void reportHotSearchExposure() {
        HotSearchViewModel vm = viewModel;
        if (vm == null) {
            return;
        }
        HotSearchModel model = vm.getHotSearchModel().getValue();
        List<HotSearchItem> data = model != null ? model.getKeyRankDataInfos() : null;
        if (data == null || data.isEmpty()) {
            return;
        }
        // The view-model data is checked first, so an empty hot list never sets the exposure flag.
        // A later load can then still be reported.
        if (hotSearchGroup != null && hotSearchGroup.getVisibility() == View.VISIBLE && !hotSearchExposed) {
            hotSearchExposed = true;
            for (int i = 0; i < data.size(); i++) {
                HotSearchItem item = data.get(i);
                // Null entries are skipped, but i keeps counting, so loop positions still follow
                // the full list.
                if (item == null) {
                    continue;
                }
                String key = item.getKeyword();
                String ord = item.getBlockTitle();
                String cwd = item.getBlockId();
                AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.getContext());
                event.eventType = "E";
                event.eventName = "f_E_search_hot";
                event.page = "search";
                event.uiName = "hot";
                event.blockTitle = ord;
                event.blockId = cwd;
                // The keyword goes through the same StringUtils.removeFormatChars cleanup used for
                // the psid in handleSearchParams.
                event.dataId = StringUtils.removeFormatChars(key);
                event.send();
            }
        }
    }

    public final void updateEmptyPlaceholder() {
        if (hotSearchGroup == null || historyGroup == null || emptyHistoryPlaceholder == null) {
            return;
        }
        boolean hotSearchVisible = hotSearchGroup.getVisibility() == View.VISIBLE;
        boolean historyVisible = historyGroup.getVisibility() == View.VISIBLE;
        // The placeholder shows only when both hot search and history are hidden. That covers
        // states 2 to 4 as well as idle states with no data.
        if (hotSearchVisible || historyVisible) {
            emptyHistoryPlaceholder.setVisibility(View.GONE);
        } else {
            emptyHistoryPlaceholder.setVisibility(View.VISIBLE);
        }
    }
}

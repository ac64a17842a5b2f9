/*
 * Handles each explore module response for an ExploreFragment. A successful response replaces the
 * adapter's modules, refreshes the list and posts an ActionRunnable on the modules view. A failure
 * ends the pull-to-refresh as failed and sets the header's network error flag from current
 * connectivity. It then shows a network or server error page only when no modules are shown. Every
 * response also queues an idle handler with its arrival time and may trigger one follow-up load.
 */
package com.draletro.reader.books.explore;

import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.NetworkUtils;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.basic.widget.SwipeRefreshHeader;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

import app.repository.ExploreModuleRepo;
import app.scheduler.ActionRunnable;

import java.util.List;

public final class ExploreResponseObserver implements Observer {
    public final ExploreFragment fragment;
    /**
     * When true, a response may start one more load through loadData(false), gated by the
     * repository's cacheEnabled flag.
     */
    public final boolean refreshAfterLoad;

    @Override
    public final void onChanged(Object obj) {
        ExploreFragment fragment = this.fragment;
        boolean refreshAfterLoad = this.refreshAfterLoad;
        // The observed LiveData must emit HttpResponse objects; anything else fails this cast.
        HttpResponse httpResponse = (HttpResponse) obj;
        int state = ExploreFragment.STATE;
        long elapsedRealTime = SystemClock.elapsedRealtime();
        boolean networkAvailable = true;
        if (httpResponse.isSuccessful()) {
            ExploreAdapter exploreAdapter = fragment.adapter;
            if (exploreAdapter != null) {
                // The payload is assigned unchecked, so its elements must be ExploreModule for
                // getModuleAt to succeed.
                exploreAdapter.modules = (List) httpResponse.getData();
                exploreAdapter.notifyDataSetChanged();
            }
            ViewGroup viewGroup = fragment.modulesRecyclerView;
            if (viewGroup != null) {
                // Runs the fragment's action later on the view's message queue instead of inline.
                viewGroup.post(new ActionRunnable(fragment));
            }
        } else {
            if (!NetworkUtils.isConnected()) {
                networkAvailable = false;
            }
            // Connectivity picks the branch: connected means the server failed, offline means the
            // network did, and that choice sets both the header flag and which error page is
            // shown.
            if (networkAvailable) {
                SmartRefreshLayout smartRefreshLayout = fragment.refreshLayout;
                if (smartRefreshLayout != null) {
                    RefreshHeader refreshHeader = smartRefreshLayout.getRefreshHeader();
                    if (refreshHeader != null && (refreshHeader instanceof SwipeRefreshHeader)) {
                        ((SwipeRefreshHeader) refreshHeader).setNetworkError(false);
                    }
                }
                SmartRefreshLayout smartRefreshLayout2 = fragment.refreshLayout;
                if (smartRefreshLayout2 != null) {
                    smartRefreshLayout2.finishRefresh(false);
                }
                ExploreAdapter exploreAdapter2 = fragment.adapter;
                // The error page appears only when the list is empty, so content from an earlier
                // load stays visible after a failed refresh.
                if (exploreAdapter2 != null && exploreAdapter2.getItemCount() == 0) {
                    LoadingStateView loadingStateView = fragment.loadingStateView;
                    if (loadingStateView != null) {
                        loadingStateView.showServerError();
                    }
                }
            } else {
                SmartRefreshLayout smartRefreshLayout3 = fragment.refreshLayout;
                if (smartRefreshLayout3 != null) {
                    RefreshHeader refreshHeader2 = smartRefreshLayout3.getRefreshHeader();
                    if (refreshHeader2 != null && (refreshHeader2 instanceof SwipeRefreshHeader)) {
                        ((SwipeRefreshHeader) refreshHeader2).setNetworkError(true);
                    }
                }
                SmartRefreshLayout smartRefreshLayout4 = fragment.refreshLayout;
                if (smartRefreshLayout4 != null) {
                    smartRefreshLayout4.finishRefresh(false);
                }
                ExploreAdapter exploreAdapter3 = fragment.adapter;
                if (exploreAdapter3 != null && exploreAdapter3.getItemCount() == 0) {
                    LoadingStateView loadingStateView2 = fragment.loadingStateView;
                    if (loadingStateView2 != null) {
                        loadingStateView2.showNetworkError();
                    }
                }
            }
        }
        // The handler runs on this thread's looper once the queue goes idle.
        Looper.myQueue().addIdleHandler(new IdleTimeReporter(elapsedRealTime));
        if (refreshAfterLoad) {
            fragment.getViewModel();
            ExploreModuleRepo exploreModuleRepo = ExploreModuleRepo.INSTANCE;
            // Clearing the flag after the follow-up load keeps later responses from starting
            // another one until something sets it again.
            if (ExploreModuleRepo.cacheEnabled) {
                fragment.loadData(false);
                fragment.getViewModel();
                ExploreModuleRepo.cacheEnabled = false;
            }
        }
    }

    public ExploreResponseObserver(ExploreFragment exploreFragment, boolean refreshAfterLoad) {
        this.fragment = exploreFragment;
        this.refreshAfterLoad = refreshAfterLoad;
    }
}

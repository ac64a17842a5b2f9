/*
 * Watches the reader's page list as it scrolls. On each scroll, onScrolled counts pages reached
 * beyond the furthest position seen so far. That count sets up the banner ad at the second new
 * page and times the interstitial ads. onScrolled also reports end and ongoing pages and switches
 * the current chapter when the visible page belongs to another one. When scrolling settles,
 * onScrollStateChanged refreshes the navigation bar, saves progress, and either updates the
 * bookmark state or logs an exposure for each recommended book. Both methods read the current page
 * from the fragment and return early when there is none.
 */
package com.draletro.reader.read.txt;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsEvent;
import app.reader.chapter.TxtChapterLoader;
import app.reader.chapter.TxtPage;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.ads.AdvertiseFactory;
import com.draletro.reader.basic.ads.InterstitialAdController;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.read.common.view.NavigationBarView;
import com.draletro.reader.read.common.view.ReaderBottomBarView;
import com.draletro.reader.read.txt.customview.BannerAdWithRemoveView;
import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.loader.TXTPageStatus;
import navigation.NavigationBarUpdater;
import app.reader.page.AdPage;
import app.reader.page.ContentPage;
import app.reader.page.EndPage;
import app.readhistory.ChapterEntry;
import app.repository.RemoteConfigManager2;

import java.util.Objects;

public final class ReaderPageScrollListener extends RecyclerView.OnScrollListener {

   public final ReaderFragment fragment;

   public ReaderPageScrollListener(ReaderFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      // Only the idle state is handled, so these updates and exposure events happen once per
      // settled scroll rather than on each scroll step.
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
         ReaderFragment fragment = this.fragment;
         int stateKey = ReaderFragment.STATE_KEY;
         TxtPage txtPage = fragment.getCurrentPage();
         if (txtPage == null) {
            return;
         }
         // The navigation bar is refreshed only when a current chapter is known and both the
         // content view and its bar exist.
         ChapterEntry chapter = this.fragment.getViewModel().currentChapter;
         if (chapter != null) {
            TXTReaderContentView view = this.fragment.contentView;
            if (view != null) {
               NavigationBarView navigationBarView = view.getNavigationBarView();
               if (navigationBarView != null) {
                  NavigationBarUpdater.update(navigationBarView, chapter, txtPage);
               }
            }
         }

         this.fragment.getViewModel().updateReadProgress(txtPage);

         if (txtPage instanceof ContentPage) {
            TXTReaderContentView view = this.fragment.contentView;
            if (view != null) {
               ReaderBottomBarView bottomBarView = view.getBottomBarView();
               if (bottomBarView != null) {
                  bottomBarView.updateBookmarkState(((ContentPage) txtPage).contentStyle);
               }
            }
         } else if (txtPage instanceof EndPage) {
            // One exposure event is sent for each recommended book every time the list settles on
            // the end page. Scrolling again while there sends them again.
            Iterable<ListBook> list = ((EndPage) txtPage).recommendBooks;
            if (list != null) {
               ReaderViewModel readerModel = this.fragment.getViewModel();
               Objects.requireNonNull(readerModel);

               for (ListBook listBook : list) {
                  AnalyticsEvent analyticsEventEntity3 = new AnalyticsEvent();
                  analyticsEventEntity3.eventName = "f_E_readingEnd_bookcover";
                  analyticsEventEntity3.eventType = "E";
                  analyticsEventEntity3.pageName = "readingEnd";
                  analyticsEventEntity3.pageType = readerModel.getSourceName();
                  analyticsEventEntity3.pageId = readerModel.bookId;
                  analyticsEventEntity3.uiName = "bookcover";
                  analyticsEventEntity3.dataType = readerModel.getReportSource();
                  analyticsEventEntity3.dataId = listBook.getBookId();
                  AnalyticsParams analyticsParams3 = readerModel.analyticsParams;
                  analyticsEventEntity3.blockTitle = analyticsParams3 != null ? analyticsParams3.getBlockTitle() : null;
                  AnalyticsParams analyticsParams4 = readerModel.analyticsParams;
                  analyticsEventEntity3.blockId = analyticsParams4 != null ? analyticsParams4.getBlockId() : null;
                  analyticsEventEntity3.send();
               }
            }
         }
      }

   }

   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");

      ReaderFragment fragment = this.fragment;
      int stateKey = ReaderFragment.STATE_KEY;
      TxtPage txtPage = fragment.getCurrentPage();
      if (txtPage == null) return;

      ReaderViewModel readerModel  = fragment.getViewModel();
      Objects.requireNonNull(readerModel);
      Intrinsics.checkNotNullParameter(txtPage, "page");

      // true when a page further on than the last one reached is shown
      boolean bool = false;
      // Pages of type NONE and pages still loading never move the furthest position or the count.
      if (txtPage.pageType != PageType.NONE && txtPage.pageStatus != TXTPageStatus.LOADING) {
         // lastPageIndex and lastChapterIndex store the chapterNo and startIndex of the last
         // content page. For example, after (3, 1200), a page at (3, 1500) or (4, 0) counts as new
         // and raises lastReadIndex. A page at (3, 900) only moves the pair back, so reading past
         // 900 again is counted again.
         int currentPageIndex = txtPage.chapterNo;
         int currentChapterIndex = txtPage.startIndex;
         // An ad page never updates the stored pair or lastReadIndex. It counts as new only when
         // its chapterNo equals lastPageIndex and its adPosition lies past lastChapterIndex.
         if (txtPage instanceof AdPage) {
            bool = (currentPageIndex == readerModel.lastPageIndex) && (((((AdPage) txtPage)).adPosition) > readerModel.lastChapterIndex);
         } else if (currentPageIndex < readerModel.lastPageIndex || (currentPageIndex == readerModel.lastPageIndex && currentChapterIndex <= readerModel.lastChapterIndex)) {
            readerModel.lastPageIndex = currentPageIndex;
            readerModel.lastChapterIndex = currentChapterIndex;
         } else {
            readerModel.lastPageIndex = currentPageIndex;
            readerModel.lastChapterIndex = currentChapterIndex;
            readerModel.lastReadIndex++;
            bool = true;
         }
      }

      if (bool) {
         int readAdCount = fragment.getViewModel().lastReadIndex;
         BannerAdWithRemoveView remoteView = null;
         // The banner is set up when the count reaches exactly 2. The listener is attached before
         // loadAd so the load result reaches ReaderBannerAdListener, and the remove-ad text gets a
         // ReaderMenuClickListener with argument 0.
         if (readAdCount == 2) {
            TXTReaderContentView view = fragment.contentView;
            com.google.android.gms.ads.BaseAdView bannerAdView = (view == null || (remoteView = view.getBannerAdViewGroup()) == null) ? null : remoteView.getAdvertisementView();
            if (bannerAdView != null) {
               bannerAdView.setAdListener(new ReaderBannerAdListener(fragment));
            }
            
            view = fragment.contentView;
            if (view != null) {
               BannerAdWithRemoveView bannerView = view.getBannerAdViewGroup();
               if (bannerView != null) {
                  com.google.android.gms.ads.BaseAdView adView = bannerView.getAdvertisementView();
                  if (adView != null) {
                     com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
                     adView.loadAd(builder.build());
                  }
               }
            }
            
            view = fragment.contentView;
            if (view != null) {
               BannerAdWithRemoveView bannerContainer = view.getBannerAdViewGroup();
               if (bannerContainer != null) {
                  TextView tracking = bannerContainer.getRemoveAdTv();
                  if (tracking != null) {
                     tracking.setOnClickListener(new ReaderMenuClickListener(this.fragment, 0));
                  }
               }
            }
         }
         
         // A new ad page preloads an interstitial. Any other new page shows one when feed ads are
         // enabled and the count is a multiple of the remote interval; with an interval of 5 that
         // is at counts 5, 10 and 15.
         if (txtPage.pageType == PageType.PAGE_AD) {
            AdvertiseFactory.INSTANCE.loadInterstitialAd(false);
         } else if (readerModel.isFeedAdConfigEnabled() && readerModel.lastReadIndex % RemoteConfigManager2.INSTANCE.getInterstitialAdConfig() == 0) {
            TXTReaderContentView readerContentView = fragment.contentView;
            if (readerContentView != null) {
               RecyclerView readerRecyclerView = readerContentView.getPagesRecyclerView();
               if (readerRecyclerView != null) {
                  // The list's scrolling is stopped before the interstitial is requested.
                  readerRecyclerView.stopScroll();
               }
            }

            Activity activity = fragment.getActivity();
            // The interstitial is shown only on a live, non-finishing activity, with the view
            // model's source name, book id and block fields.
            if (activity != null && !activity.isFinishing()) {
               InterstitialAdController controller = (InterstitialAdController) fragment.interstitialAdController.getValue();
               String sourceName = fragment.getViewModel().getSourceName();
               String bookId = fragment.getViewModel().bookId;
               AnalyticsParams params = fragment.getViewModel().analyticsParams;
               String blockTitle = params != null ? params.getBlockTitle() : null;
               params = fragment.getViewModel().analyticsParams;
               String blockId = params != null ? params.getBlockId() : null;
               controller.showAd(activity, sourceName, bookId, blockTitle, blockId);
            }
         }
      }

      // reportReadingLast is called on every scroll callback while an end or ongoing page is
      // current, not only on the first arrival.
      if (txtPage.pageType == PageType.PAGE_END) {
         fragment.getViewModel().reportReadingLast("end");
      }

      if (txtPage.pageType == PageType.PAGE_ONGOING) {
         fragment.getViewModel().reportReadingLast("ongoing");
      }

      ChapterEntry currentChapter = fragment.getViewModel().currentChapter;

      // A chapter switch is found by comparing the current chapter's id with the page's pageId.
      // The loader then looks up the chapter, the view model takes it as current, and the fragment
      // is told the page changed. With no current chapter, nothing changes here.
      if (currentChapter != null && !Intrinsics.areEqual(currentChapter.chapterId, txtPage.pageId)) {
         ReaderViewModel readerViewModel = fragment.getViewModel();
         TxtChapterLoader txtChapterLoader = fragment.getTxtLoader();
         ChapterEntry chapterItem = txtChapterLoader.findChapter(txtPage.pageId);
         readerViewModel.setCurrentChapterItem(chapterItem);
         fragment.onPageChanged(txtPage);
      }

   }
}

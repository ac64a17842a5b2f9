/*
 * Hosts one page view for the current page item and replaces it when the page type changes.
 * setPageItem decides whether a rebuild is needed, stores the item and its type, and calls
 * refresh. On the main thread refresh recycles and removes the old child, creates a view for the
 * type, then binds the item, night mode and tag to it. From any other thread it posts message 0 to
 * mainHandler, and handleMessage runs refresh again on the main looper.
 */
package app.epub.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.draletro.reader.books.lighthouse.basic.WeakCallbackHandler;
import com.draletro.reader.books.lighthouse.read.epub.engine.EPubPageType;

import page.PageItem;

@SuppressLint("ViewConstructor")
public class PageContainerView extends FrameLayout  implements Handler.Callback {

    public EPubPageType pageType = null; //自身维护了一份数据，用以判断pageType是否改变
    public PageItem pageItem = null;
    /**
     * Stored so a page view created later receives it in bindPageView.
     */
    public int nightMode = 0;

    public PageViewBase pageView = null;
    public PageViewCallback pageViewCallback = null;

    /**
     * Set by setPageItem and cleared only after a rebuild on the main thread, so a rebuild
     * requested off the main thread survives until the posted refresh runs.
     */
    public boolean needsRebuild = false;

    public WeakCallbackHandler mainHandler = null;

    public PageContainerView(Context context) {
        super(context);

        // Bound to the main looper with this container as callback, so posted messages arrive in
        // handleMessage on the UI thread.
        mainHandler = new WeakCallbackHandler(Looper.getMainLooper(),this);
    }

    public void setPageItem(PageItem pageItem) {
        // A rebuild still pending for a posted refresh is kept unless the item is null.
        needsRebuild = needsRebuild && pageItem != null;
        // A new type, or no stored type, forces a rebuild. For example, LOADING followed by
        // CONTENT rebuilds, while CONTENT followed by CONTENT with a child present only rebinds.
        if (pageItem != null && (pageType == null || pageType != pageItem.pageType)){
            needsRebuild = true;
        } else {
            // The type is unchanged but no child exists yet, for example after an earlier call
            // created nothing, so creation is still required.
            if (null != pageItem && null == pageView){
                needsRebuild = true;
            }
        }

        this.pageItem = pageItem;
        // The type is kept separately so the next setPageItem compares against it; a null item
        // clears it.
        this.pageType = (pageItem == null ? null : pageItem.pageType);

        refresh();
    }

    public void setPageViewCallback(PageViewCallback pageViewCallback) {
        this.pageViewCallback = pageViewCallback;
    }

    public void setIsNightMode(int nightMode) {
        this.nightMode = nightMode;
        // Forwards the value to the current child at once; a child created later gets it through
        // bindPageView.
        if (null != pageView) {
            pageView.setNightMode(nightMode);
        }
    }

    public void setBookName(String bookName) {
    }

    public void setFileId(String fileId) {
    }

    public final void refresh() {

        //只允许在主线程中，调整页面的层次结构和属性
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (needsRebuild) {
                //清理以前的内容
                if (null != pageView) {
                    pageView.recycle();
                }

                //创建新建的内容
                removeAllViews();
                createPageView();

                // Cleared even when createPageView made no view because the type or context was
                // null.
                needsRebuild = false;
            }

            bindPageView();
        } else {
            // The empty message with what 0 matches the check in handleMessage, which calls
            // refresh on the main thread.
            mainHandler.sendEmptyMessage(0);
        }
    }

    public final void createPageView() {
        Context context = getContext();

        // A null type creates nothing, and a type not listed below falls to default and also
        // creates nothing.
        if ((pageType != null) && (context != null)) {
            switch (pageType) {
                case PAGE_TYPE_CONTENT: {
                    pageView = new EPubPageView(context);
                }
                break;

                case PAGE_TYPE_ERROR: {
                    pageView = new ErrorPageView(context);
                }
                break;

                case PAGE_TYPE_LOADING: {
                    pageView = new LoadingPageView(context);
                }
                break;
                default:
                break;
            }

            if (pageView != null) {
                // The page view fills the whole container.
                pageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // The callback is set before createContent, so content built there can already use
                // it.
                pageView.setPageViewCallback(pageViewCallback);
                pageView.createContent();
                this.addView(pageView);
            }
        }
    }

    public final void bindPageView() {
        if (null != pageView) {
            pageView.setEPubPageItem(pageItem);
            pageView.setNightMode(nightMode);
            // The child carries the container's tag, so code that reads tags sees the same value
            // on either view.
            pageView.setTag(this.getTag());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            refresh();
        }

        // Every message is reported as handled, including any with a what other than 0.
        return true;
    }
}

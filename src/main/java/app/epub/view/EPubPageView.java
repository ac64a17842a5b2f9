/*
 * Hosts a full-size EPubView inside the base page container. Once createContent has built that
 * view, it copies the page item and night mode held by the base class onto it.
 */
package app.epub.view;

import android.annotation.SuppressLint;
import android.content.Context;

import com.draletro.reader.books.lighthouse.read.epub.engine.view.EPubView;

import page.PageItem;

@SuppressLint("ViewConstructor")
public class EPubPageView extends PageViewBase {
    public EPubView ePubView = null;

    @Override
    public void createContent() {
        Context c = getContext();
        // Until this runs, ePubView stays null, so the overridden setters below only store state
        // in the base class.
        ePubView = new EPubView(c);
        addView(ePubView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void recycle() {
        super.recycle();
        if(ePubView != null) {
            // Drops the child view's page reference; the view object itself is kept.
            ePubView.ePubPage = null;
        }
    }

    public EPubPageView(final Context context) {
        super(context);
    }

    @Override
    public void setEPubPageItem(final PageItem pageItem) {
        super.setEPubPageItem(pageItem);
        if(ePubView != null) {
            // A null item clears the view's page rather than dereferencing info.
            ePubView.setEPubPage(pageItem==null? null: pageItem.info);
        }
    }

    @Override
    public void setNightMode(int n) {
        super.setNightMode(n);
        if(ePubView != null) ePubView.setIsNightMode(n);
    }
}

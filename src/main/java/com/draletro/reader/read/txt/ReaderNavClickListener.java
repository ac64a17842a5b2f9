/*
 * Handles the reader's navigation bar clicks for ReaderFragment, and the action chosen at
 * construction selects the button. Action 0 passes a back press to the host activity. Action 1
 * opens the chapter drawer of a TXTReaderActivity, scrolled to the selected chapter, then hides
 * the toolbars and reports the reading chapter. Any other value hides navigation and opens the
 * read settings dialog. Every action ignores a fast repeat tap through
 * DoubleClickUtils.isFastClick.
 */
package com.draletro.reader.read.txt;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.read.txt.chapters.ChaptersContentView;
import com.draletro.reader.read.txt.chapters.ChaptersFragment;
import com.draletro.reader.read.txt.outline.OutlineFragment;

import read.setting.ReadSettingDialog;

public final class ReaderNavClickListener implements View.OnClickListener {
    // Selects which navigation button this listener handles.
    public final int action;
    public final ReaderFragment readerFragment;

    public ReaderNavClickListener(ReaderFragment readerFragment, int action) {
        this.action = action;
        this.readerFragment = readerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                if (!DoubleClickUtils.isFastClick()) {
                    // With no attached activity nothing happens; otherwise the activity's normal
                    // back handling runs.
                    ComponentActivity activity = this.readerFragment.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (!DoubleClickUtils.isFastClick()) {
                    FragmentActivity activity2 = this.readerFragment.getActivity();
                    // Drawer work runs only when the host is a TXTReaderActivity; otherwise the
                    // toolbars are still hidden and the report is still sent.
                    if (activity2 instanceof TXTReaderActivity) {
                        TXTReaderActivity tXTReaderActivity = (TXTReaderActivity) activity2;
                        OutlineFragment outlineFragment = tXTReaderActivity.outlineFragment;
                        if (outlineFragment != null) {
                            ChaptersFragment chaptersFragment = outlineFragment.chaptersFragment;
                            if (chaptersFragment != null) {
                                ChaptersContentView chaptersContentView = chaptersFragment.contentView;
                                RecyclerView recyclerView;
                                RecyclerView.LayoutManager layoutManager;
                                // If the outline, chapters fragment, content view or RecyclerView
                                // is missing, no scrolling happens, but the drawer still opens.
                                if (chaptersContentView != null && (recyclerView = chaptersContentView.getRecyclerView()) != null) {
                                    layoutManager = recyclerView.getLayoutManager();
                                } else {
                                    layoutManager = null;
                                }
                                // Offset 0 puts the selected chapter at the top of the list; other
                                // layout managers are not scrolled.
                                if (layoutManager instanceof LinearLayoutManager) {
                                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(chaptersFragment.selectedIndex, 0);
                                }
                            }
                        }
                        // Opens the drawer at the start edge.
                        DrawerLayout rootView = tXTReaderActivity.getRootView();
                        rootView.openDrawer(8388611, true);
                    }
                    TXTReaderContentView tXTReaderContentView = this.readerFragment.contentView;
                    if (tXTReaderContentView != null) {
                        // The same 300L value is passed to showToolbars in ReaderDataObserver.
                        tXTReaderContentView.hideToolbars(300L);
                    }
                    this.readerFragment.getViewModel().reportReadingChapter();
                    return;
                }
                return;
            default:
                if (!DoubleClickUtils.isFastClick()) {
                    TXTReaderContentView tXTReaderContentView2 = this.readerFragment.contentView;
                    if (tXTReaderContentView2 != null) {
                        tXTReaderContentView2.hideNavigation();
                    }
                    FragmentManager childFragmentManager = this.readerFragment.getChildFragmentManager();
                    // The settings dialog is built on the child fragment manager with a
                    // ReaderSettingsListener for this fragment and the argument 2.
                    ReadSettingDialog.newInstance(childFragmentManager, new ReaderSettingsListener(this.readerFragment), 2);
                    return;
                }
                return;
        }
    }
}

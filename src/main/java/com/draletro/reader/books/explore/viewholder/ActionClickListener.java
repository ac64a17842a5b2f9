/*
 * Packs six unrelated click handlers into one View.OnClickListener. Each constructor stores a
 * fixed kind code plus two objects, and onClick casts first and second back to the types that
 * constructor took. Kind 0 reports a custom ranking module's extras, and 1 runs a dialog button's
 * click function. Kind 2 toggles a shelf book's selection, 3 closes the sort sheet and sorts by
 * read order, 4 removes a showcase overlay, and 5 forwards a book detail click only when its
 * synopsis is long.
 */
package com.draletro.reader.books.explore.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import explore.callback.ExploreCallbackExt;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garlavex.learn.showcase.ShowcaseView;
import com.draletro.reader.basic.constant.ShelfSortType;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonDialog;
import com.draletro.reader.books.shelf.ShelfBooksAdapter;
import com.draletro.reader.books.shelf.ShelfFragment;
import com.draletro.reader.read.txt.viewholder.DetailViewHolder;
import app.readhistory.ShelfItem;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.collections.MapsKt;

/**
 * kind picks the onClick branch, and first and second hold the constructor's two arguments. The
 * casts in onClick hold because each kind value is set by exactly one constructor.
 */
public final class ActionClickListener implements View.OnClickListener { public final int kind; public final Object first; public final Object second;
    public ActionClickListener(BottomSheetDialog sortDialog, ShelfFragment fragment) { kind = 3; this.second = fragment; this.first = sortDialog; }
    public ActionClickListener( ShowcaseView showcaseView, ShelfFragment fragment) { kind = 4; this.second = fragment; this.first = showcaseView; }
    public ActionClickListener( CustomRankingViewHolder host, ExploreCallbackExt listener) { kind = 0; this.second = listener; this.first = host; }
    public ActionClickListener( ButtonAction action, ButtonDialog dialog) { super(); kind = 1; this.second = dialog; this.first = action; }
    public ActionClickListener( ShelfBooksAdapter.BookViewHolder holder, ImageView imageView) { this.kind = 2; this.first = holder; this.second = imageView; }
    public ActionClickListener( DetailViewHolder holder, BookDetailModel detail) { super(); this.kind = 5; this.second = detail; this.first = holder; }
    @Override
    public final void onClick( View view) {
        int visibility;
        switch (this.kind) {
            case 0: {
                CustomRankingViewHolder host = (CustomRankingViewHolder) this.first;
                ExploreCallbackExt listener = (ExploreCallbackExt) this.second;
                ExploreModule exploreModule = host.module;
                if (exploreModule != null) {
                    // A missing name becomes an empty string, so the title is still built. For a
                    // module named Weekly the extras are blockTitle ranking-Weekly, plus blockId
                    // from the module or an empty string when it has none. Nothing is sent when
                    // the listener is null.
                    String name = exploreModule.getName(); if (name == null) name = ""; if (listener != null) {
                        String blockId; listener.onExtra(host.getBindingAdapterPosition(), exploreModule, MapsKt.mapOf(new Pair<>("blockTitle", "ranking-" + name), new Pair<>("blockId", (blockId = exploreModule.getBlockId()) == null ? "" : blockId)));
                    }
                }
                return;
            }

            // Picking this option closes the sort sheet and sets BY_READ on the fragment's view
            // model; this kind never sets any other sort type.
            case 3: {
                ((BottomSheetDialog) this.first).dismiss();
                ShelfFragment fragment = (ShelfFragment) this.second;
                fragment.getViewModel().setSortType(ShelfSortType.BY_READ);
                return;
            }

            case 1: {
                ButtonAction action = (ButtonAction) this.first;
                ButtonDialog dialog = (ButtonDialog) this.second;
                // The button's stored function is called with the owning dialog first and the
                // clicked view second.
                Function2<ButtonDialog, View, Unit> listener = action.getOnClickListener();
                listener.invoke(dialog, view);
                return;
            }

            case 2: {
                ShelfBooksAdapter.BookViewHolder holder = (ShelfBooksAdapter.BookViewHolder) this.first;
                ImageView imageView = (ImageView) this.second;
                // Flips the view's selected state, then reads it back. When the view becomes
                // selected the edit mask gets 8 (GONE); when it is cleared the mask gets 0
                // (VISIBLE).
                boolean selected = view.isSelected();
                view.setSelected(!selected);
                View listener = holder.editMask;
                boolean selected2 = view.isSelected();
                if (selected2) visibility = 8;
                else visibility = 0;
                listener.setVisibility(visibility);
                ShelfItem listener2 = holder.item;
                // The change is reported only when the holder has an item bound, and it carries
                // the new selected state, not the old one.
                if (listener2 != null) {
                    holder.listener.onCheckChanged(imageView, holder.getBindingAdapterPosition(), listener2, view.isSelected());
                }
                return;}

            case 4: {
                ShowcaseView showcaseView = (ShowcaseView) this.first;
                ShelfFragment fragment2 = (ShelfFragment) this.second;
                Activity activity = fragment2.getActivity();
                Window window;
                // The decor view stays null when the fragment has no activity or the activity has
                // no window; then only the lifecycle observer is removed.
                View decorView; if (activity != null && (window = activity.getWindow()) != null) {
                    decorView = window.getDecorView();
                } else decorView = null;
                ViewGroup viewGroup = (ViewGroup) decorView;
                LifecycleOwner lifecycleOwner = fragment2.getViewLifecycleOwner();
                // Unregistering from the view lifecycle stops the showcase from getting further
                // lifecycle events from this fragment.
                lifecycleOwner.getLifecycle().removeObserver(showcaseView);
                if (viewGroup != null) {
                    viewGroup.removeView(showcaseView);
                }
                return;
            }

            case 5: {
                DetailViewHolder holder2 = (DetailViewHolder) this.first;
                BookDetailModel detail = (BookDetailModel) this.second;
                // The click is forwarded only when the synopsis spans more than four lines, so
                // tapping a synopsis of four lines or fewer does nothing.
                if (holder2.synopsisView.getLineCount() > 4) {
                    holder2.eventListener.onBookItemClick(view, holder2.getBindingAdapterPosition(), detail);
                }
                return;
            }
        }
    }
}

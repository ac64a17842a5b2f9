/*
 * Handles two clicks on a ranking module, chosen by kind: 0 selects the first ranking tab, and 1
 * reports the more button with the current ranking's details. Any other kind does nothing.
 */
package com.draletro.reader.books.explore.viewholder;

import android.view.View;

import explore.callback.ExploreCallbackExt;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.ListBook;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MoreClickListener implements View.OnClickListener { public final int kind; public final RankingViewHolder owner;
    public MoreClickListener( RankingViewHolder owner, int kind) { super(); this.kind = kind; this.owner = owner; }
    @Override
    public final void onClick( View v) {
        switch (this.kind) {
            case 0: {
                RankingViewHolder listener = this.owner;
                listener.onTabSelected(listener.rankingTab1, 0);
                return;
            }

            case 1: {
                RankingViewHolder listener2 = this.owner;
                ExploreModule exploreModule = listener2.module;
                // Nothing is reported without a bound module or a callback.
                if (exploreModule != null) {
                    ExploreCallbackExt<ListBook> callback = listener2.clickListener;
                    if (callback != null) {
                        int i = listener2.getBindingAdapterPosition();
                        // The extras hold the current ranking's block title and a block id from
                        // the module. When the module has no block id, the ranking's own string
                        // form is used. CURRENT_TAB is the ranking's ordinal, so the third ranking
                        // gives 2.
                        Pair[] pairs = new Pair[3];
                        pairs[0] = new Pair<>("blockTitle", listener2.currentRanking.blockTitle());
                        ExploreModule module = listener2.module;
                        String blockId; if (module == null || (blockId = module.getBlockId()) == null) {
                            blockId = listener2.currentRanking.toString();
                        }
                        pairs[1] = new Pair<>("blockId", blockId);
                        pairs[2] = new Pair<>("CURRENT_TAB", listener2.currentRanking.ordinal());
                        callback.onExtra(i, exploreModule, MapsKt.mapOf(pairs));
                    }
                }
                return;
            }
        }
    }
}

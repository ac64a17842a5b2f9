/*
 * Shared Function whose behavior depends on the constructor used. For the hot-search model it
 * rebuilds hotSearchItems from each emitted model and passes the model through. For the shelf
 * model it takes a list of shelf items, removes each from selectedItems, and may start a shelf
 * rebuild. For the reader model it stores the emitted history entry as readRecord.
 */
package com.draletro.reader.books.lighthouse.search;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;
import com.draletro.reader.books.shelf.ShelfViewModel;
import com.draletro.reader.read.txt.ReaderViewModel;

import java.util.List;

import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;
import app.repository.ShelfManager;
import androidx.arch.core.util.Function;

public final class ViewModelCallback implements Function {
    // Selects the owner type: 0 hot search view model, 1 shelf view model, 2 reader view model.
    public final int kind;
    public final Object owner;

    public ViewModelCallback(HotSearchViewModel hotSearchViewModel) {
        this.kind = 0;
        this.owner = hotSearchViewModel;
    }

    public ViewModelCallback(ShelfViewModel shelfViewModel) {
        this.kind = 1;
        this.owner = shelfViewModel;
    }

    public ViewModelCallback(ReaderViewModel readerViewModel) {
        this.kind = 2;
        this.owner = readerViewModel;
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        if (kind == 0) {
            HotSearchViewModel hotSearchViewModel = (HotSearchViewModel) this.owner;
            HotSearchModel hotSearchModel = (HotSearchModel) obj;
            Intrinsics.checkNotNullParameter(hotSearchViewModel, "this$0");
            // Clearing first means a null model leaves the list empty, so the next rotateHotSearch
            // clears the selection.
            hotSearchViewModel.hotSearchItems.clear();
            if (hotSearchModel != null) {
                List<HotSearchItem> keyRankDataInfos = hotSearchModel.getKeyRankDataInfos();
                if (keyRankDataInfos != null) {
                    for (HotSearchItem hotSearchItem : keyRankDataInfos) {
                        if (hotSearchItem != null) {
                            String url = hotSearchItem.getUrl();
                            // Only items without a URL are kept: [A(url ""), B(url "x"), null,
                            // C(url null)] becomes [A, C].
                            if (url == null || url.length() == 0) {
                                hotSearchViewModel.hotSearchItems.add(hotSearchItem);
                            }
                        }
                    }
                }
            }
            return hotSearchModel;
        } else if (kind == 1) {
            ShelfViewModel shelfViewModel = (ShelfViewModel) this.owner;
            List list = (List) obj;
            Intrinsics.checkNotNullParameter(shelfViewModel, "this$0");
            // A null list throws here before any selection changes.
            Intrinsics.checkNotNullExpressionValue(list, "it");
            boolean lastIsReadRecord = false;
            for (ShelfItem shelfItem : (List<ShelfItem>) list) {
                shelfViewModel.selectedItems.remove(shelfItem);
                // The flag is overwritten on every iteration, so only the last item's type counts:
                // [entry, other] gives false and [other, entry] gives true.
                lastIsReadRecord = shelfItem instanceof ReadHistoryEntry;
            }
            if (lastIsReadRecord) {
                ShelfManager.INSTANCE.rebuildShelfAsync();
            }
            return list;
        } else {
            ReaderViewModel readerViewModel = (ReaderViewModel) this.owner;
            ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) obj;
            Intrinsics.checkNotNullParameter(readerViewModel, "this$0");
            // Unlike SearchResponseCallback, a null entry replaces the previous readRecord.
            readerViewModel.readRecord = readHistoryEntry;
            return readHistoryEntry;
        }
    }
}

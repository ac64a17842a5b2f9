/*
 * Copies a hot-search model, keeping only ranked items whose URL is null or empty and carrying
 * over the config id and title.
 */
package app.repository;

import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;

import java.util.ArrayList;

import androidx.arch.core.util.Function;

public final class HotSearchFilter implements Function {

    @Override
    public Object apply(Object obj) {
        HotSearchModel searchModel = (HotSearchModel) obj;
        // A null model is returned as it is.
        if (searchModel != null) {
            Iterable originalItems = searchModel.getKeyRankDataInfos();
            ArrayList filteredItems = null;
            // When the item list is null, the copy gets a null list rather than an empty one.
            if (originalItems != null) {
                filteredItems = new ArrayList();
                for (Object original : originalItems) {
                    HotSearchItem item = (HotSearchItem) original;
                    // A null item counts as having no URL and is kept; e.g. items with URLs "" and
                    // "x" leave only the first.
                    String itemUrl = item != null ? item.getUrl() : null;
                    boolean validUrl = itemUrl != null && itemUrl.length() != 0;
                    if (!validUrl) {
                        filteredItems.add(original);
                    }
                }
            }
            return new HotSearchModel(filteredItems, searchModel.getConfigId(), searchModel.getTitle());
        }
        return searchModel;
    }
}

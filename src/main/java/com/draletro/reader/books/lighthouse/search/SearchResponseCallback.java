/*
 * Shared Function that handles one of two results, chosen by the constructor used. For the
 * hot-search model it consumes one search page: on success it advances pageIndex, tags each book
 * with the block's id and title, appends the books to searchResults and recomputes hasMore; it
 * always clears loading and returns the response unchanged. For the reader model it stores a
 * non-null history entry and reports whether one was found.
 */
package com.draletro.reader.books.lighthouse.search;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.SearchResultItem;
import com.draletro.reader.basic.model.SearchResultList;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.read.txt.ReaderViewModel;

import java.util.List;

import app.readhistory.ReadHistoryEntry;
import androidx.arch.core.util.Function;

public final class SearchResponseCallback implements Function {
    // Selects the owner type: 0 hot search view model, 1 reader view model.
    public final int kind;
    public final Object owner;

    public SearchResponseCallback(HotSearchViewModel hotSearchViewModel) {
        this.kind = 0;
        this.owner = hotSearchViewModel;
    }

    public SearchResponseCallback(ReaderViewModel readerViewModel) {
        this.kind = 1;
        this.owner = readerViewModel;
    }

    @Override
    public final Object apply(Object obj) {
        boolean hadRecord = false;
        if (this.kind == 0) {
            HotSearchViewModel hotSearchViewModel = (HotSearchViewModel) this.owner;
            HttpResponse httpResponse = (HttpResponse) obj;
            Intrinsics.checkNotNullParameter(hotSearchViewModel, "this$0");
            // A null or failed response leaves pageIndex, searchResults and hasMore unchanged.
            if (httpResponse != null && httpResponse.isSuccessful()) {
                hotSearchViewModel.pageIndex++;
                SearchResultList searchResultList = (SearchResultList) httpResponse.getData();
                int totalNum = 0;
                if (searchResultList != null) {
                    totalNum = searchResultList.getTotalNum();
                }
                if (searchResultList != null) {
                    List<SearchResultItem> bookList = searchResultList.getBookList();
                    // A successful page whose book list is null throws here.
                    Intrinsics.checkNotNullExpressionValue(bookList, "books");
                    for (SearchResultItem searchResultItem : bookList) {
                        searchResultItem.fileType = "txt";
                        searchResultItem.blockTitle = hotSearchViewModel.blockTitle;
                        searchResultItem.blockId = hotSearchViewModel.blockId;
                    }
                    if (!bookList.isEmpty()) {
                        hotSearchViewModel.searchResults.addAll(bookList);
                    }
                }
                int size = hotSearchViewModel.searchResults.size();
                // With 90 results collected and a server total of 200, size reaches pageLimit, so
                // hasMore is false. With 20 collected and a total of 25, it stays true.
                hotSearchViewModel.hasMore = size < hotSearchViewModel.pageLimit && size < totalNum;
            }
            // Cleared on both paths so that another page can be requested after a failure.
            hotSearchViewModel.loading = false;
            return httpResponse;
        }
        ReaderViewModel readerViewModel = (ReaderViewModel) this.owner;
        ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) obj;
        Intrinsics.checkNotNullParameter(readerViewModel, "this$0");
        // A null entry keeps the previous readRecord and yields false.
        if (readHistoryEntry != null) {
            readerViewModel.readRecord = readHistoryEntry;
        }
        if (readHistoryEntry != null) {
            hadRecord = true;
        }
        return Boolean.valueOf(hadRecord);
    }
}

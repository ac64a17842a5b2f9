package com.draletro.reader.books.lighthouse.search

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/*
 * Loads the next page of search results when the last visible item reaches the
 * third from the end of the list, as long as the view model reports more data.
 */
class SearchResultScrollListener(private val fragment: SearchResultFragment) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // No further pages are requested once the view model reports no more data.
        if (!fragment.viewModel.hasMore) return
        val layoutManager = fragment.recyclerView?.layoutManager as GridLayoutManager
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // Threshold match: with 20 items, this fires once index 17 or later is the last visible one.
        // Repeat calls rely on the isLoading guard.
        if (lastVisibleItem >= fragment.bookAdapter?.dataSize!! - 3) {
            fragment.loadSearchResults()
        }
    }
}

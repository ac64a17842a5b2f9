package com.draletro.reader.detail.txt

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.readhistory.ReadHistoryEntry
import app.repository.RemoteConfigManager2
import app.repository.ShelfManager
import bookdetail.BookDetailViewModel

class TXTBookDetailViewModel : BookDetailViewModel() {

    /**
     * The book's shelf entry; null while the book is not on the shelf.
     */
    @JvmField var currentShelfItem: ReadHistoryEntry? = null

    /**
     * 0: no offline reading, 1: offline reading, 2: offline reading after a rewarded video.
     */
    val offlineReading: Int = RemoteConfigManager2.INSTANCE.withUserConfigSync { it.offlineReading }

    /**
     * The shelf entry of bookId; each value is kept as currentShelfItem before observers see it.
     */
    fun observeShelfItem(): LiveData<ReadHistoryEntry?> =
        Transformations.map(ShelfManager.INSTANCE.observeShelfItem(bookId)) { item: ReadHistoryEntry? ->
            currentShelfItem = item
            item
        }

    /**
     * A new shelf entry for the loaded book; null until the detail is loaded.
     */
    fun getReadHistoryEntry(): ReadHistoryEntry? = bookDetail?.let { ReadHistoryEntry(it, analyticsParams) }

    override fun getPageType(): Int = 1

    override fun isAvailable(): Boolean = currentShelfItem != null
}

/*
 * Supplies the detail page's book from the shelf by mapping the shelf's stream for bookKey through
 * BookItemMapper, which stores each result in bookItem.
 */
package com.draletro.reader.detail.third

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import app.book.Book
import app.repository.ShelfManager.INSTANCE as ShelfManager

import bookdetail.BookDetailViewModel

class ThirdBookDetailViewModel : BookDetailViewModel() {


    val bookItemData = lazy<LiveData<Book?>> {
        Transformations.map(ShelfManager.observeBook(bookKey), BookItemMapper(this))
    }

    var bookItem: Book? = null


    override fun getPageType(): Int {
        return 2
    }

    /**
     * False until the mapped LiveData has been observed and has delivered a non-null book.
     */
    override fun isAvailable(): Boolean {
        return bookItem != null
    }

}

package com.draletro.reader.detail.third

import androidx.arch.core.util.Function

import app.book.Book
import com.draletro.reader.books.lighthouse.basic.download.DownloadQueueManager

// Keeps the latest book item on the view model, joined with its download task as the shelf's copy is
class BookItemMapper(private val model: ThirdBookDetailViewModel) :
    Function<Book?, Book?> {

    override fun apply(input: Book?): Book? {
        val bookItem = input
        // The row carries no download task; the queue holds every shelf book's task.
        if (bookItem != null) bookItem.downloadTask = DownloadQueueManager.getInstance().findTask(bookItem.fileId)
        // A null input clears bookItem, which makes isAvailable false.
        model.bookItem = bookItem
        return bookItem
    }
}

package com.draletro.reader.detail.third

import androidx.arch.core.util.Function

import app.book.Book

// Keeps the latest book item on the view model while passing it through unchanged
class BookItemMapper(private val model: ThirdBookDetailViewModel) :
    Function<Book?, Book?> {

    override fun apply(input: Book?): Book? {
        val bookItem = input
        // A null input clears bookItem, which makes isAvailable false.
        model.bookItem = bookItem
        return bookItem
    }
}

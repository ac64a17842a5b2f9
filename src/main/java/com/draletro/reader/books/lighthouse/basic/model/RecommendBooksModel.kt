package com.draletro.reader.books.lighthouse.basic.model

import com.draletro.reader.basic.model.ListBook
import h9.b_2

/**
 * title and the ordered bookIds decide equality; recommendId is ignored, and null books matches an
 * empty list.
 */
data class RecommendBooksModel(@b_2("books") val books: List<ListBook>?,
                               @b_2("recommendId") val recommendId: String?,
                               @b_2("title") val title: String?) {

    fun isEmpty(): Boolean {
        return books.isNullOrEmpty()
    }

    fun isSameContent(other: RecommendBooksModel): Boolean {

        val bookIds = books?.joinToString(",") { book -> book.bookId} ?: ""
        val otherBookIds = other.books?.joinToString(",") { b -> b.bookId} ?: ""

        return title == other.title
                && bookIds == otherBookIds
    }
}

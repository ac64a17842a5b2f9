/*
 * Gson model for a titled group of recommended books, with checks for emptiness and for matching
 * another group.
 */
package com.draletro.reader.books.lighthouse.basic.model

import com.draletro.reader.basic.model.ListBook
import com.google.gson.annotations.SerializedName

data class RecommendBooksModel(@SerializedName("books") val books: List<ListBook>?,
                               @SerializedName("recommendId") val recommendId: String?,
                               @SerializedName("title") val title: String?) {

    fun isEmpty(): Boolean {
        return books.isNullOrEmpty()
    }

    fun isSameContent(other: RecommendBooksModel): Boolean {

        // Ids a and b give "a,b", which is not equal to "b,a", so order counts. A null list and an
        // empty list both give "", so they compare equal. recommendId is not compared.
        val bookIds = books?.joinToString(",") { book -> book.bookId} ?: ""
        val otherBookIds = other.books?.joinToString(",") { b -> b.bookId} ?: ""

        return title == other.title
                && bookIds == otherBookIds
    }
}

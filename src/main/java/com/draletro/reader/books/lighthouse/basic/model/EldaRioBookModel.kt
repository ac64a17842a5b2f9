/*
 * Describes one titled block of listed books, mapped from JSON keys by Gson.
 */
package com.draletro.reader.books.lighthouse.basic.model

import com.draletro.reader.basic.model.ListBook
import com.google.gson.annotations.SerializedName

data class EldaRioBookModel(
    @SerializedName("bookId") val bookId: String?,
    @SerializedName("blockId") val blockId: String?,
    @SerializedName("blockTitle") val blockTitle: String?,
    @SerializedName("books") val books: List<ListBook>?
) {
    /**
     * True for a null or empty books list, even when the ids and title are set.
     */
    fun isEmpty() = books.isNullOrEmpty()
}

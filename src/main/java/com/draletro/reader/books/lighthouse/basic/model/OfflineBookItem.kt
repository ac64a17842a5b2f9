/*
 * Describes a book available offline as read by Gson; id, author and cover id are fixed, while
 * name, content and cover URL are mutable and can be replaced after creation.
 */
package com.draletro.reader.books.lighthouse.basic.model

import com.google.gson.annotations.SerializedName

data class OfflineBookItem(
    @SerializedName("authorName")
    val authorName: String,
    @SerializedName("bookId")
    val bookId: String,
    @SerializedName("bookName")
    var bookName: String,
    @SerializedName("coverId")
    val coverId: String,
    @SerializedName("blockId")
    val blockId: String? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("coverUrl")
    var coverUrl: String? = null
)

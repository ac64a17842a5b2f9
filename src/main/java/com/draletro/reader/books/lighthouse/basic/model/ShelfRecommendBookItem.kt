/*
 * Gson model for one recommended shelf book. The JSON key fileId fills the list fileIds, and
 * getFirstFileId picks its first entry.
 */
package com.draletro.reader.books.lighthouse.basic.model

import com.google.gson.annotations.SerializedName

data class ShelfRecommendBookItem(@SerializedName("bookId") val bookId: String?,
                                  @SerializedName("bookName") val bookName: String?,
                                  @SerializedName("coverId") val coverId: String?,
                                  @SerializedName("url") val url: String?,
                                  @SerializedName("bookSource") val bookSource: Int = 0,
                                  @SerializedName("contentFormat") val contentFormat: Int = 0,
                                  @SerializedName("fileId") val fileIds: List<String>?) {

    /**
     * Returns null for a null or empty list, and otherwise the entry at index 0. Because fileIds
     * is a val, the null check smart-casts it, which lets the direct index compile.
     */
    fun getFirstFileId(): String? {
        return if (!fileIds.isNullOrEmpty()) {
            fileIds[0]
        } else {
            null
        }
    }
}

package com.draletro.reader.books.lighthouse.basic.model

import h9.b_2

data class ShelfRecommendBookItem(@b_2("bookId") val bookId: String?,
                                  @b_2("bookName") val bookName: String?,
                                  @b_2("coverId") val coverId: String?,
                                  @b_2("url") val url: String?,
                                  @b_2("bookSource") val bookSource: Int = 0,
                                  @b_2("contentFormat") val contentFormat: Int = 0,
                                  @b_2("fileId") val fileIds: List<String>?) {

    /**
     * The JSON key "fileId" holds a list. This returns its first entry, or null when that list is
     * null or empty.
     */
    fun getFirstFileId(): String? {
        return if (!fileIds.isNullOrEmpty()) {
            fileIds[0]
        } else {
            null
        }
    }
}

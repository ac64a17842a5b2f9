package com.draletro.reader.basic.model

import com.google.gson.annotations.SerializedName

/**
 * 书籍同步的响应体
 */
data class BookSyncResponseBody(
    /**
     * 已同步的书籍标识数组
     */
    @SerializedName("book_ids")
    val bookIds: List<String>?,
)

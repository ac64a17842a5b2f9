package com.draletro.reader.basic.model

import app.readhistory.Bookmark2
import com.google.gson.annotations.SerializedName

/**
 * 书签同步请求的请求体
 */
data class BookmarkSyncRequestBody(
    /**
     * 书籍的阅读记录列表
     */
    @SerializedName("book_marks")
    val readHistories: List<Bookmark2>,
)

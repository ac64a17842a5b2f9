package com.draletro.reader.basic.model

import entity.Bookmark
import h9.b_2

/**
 * 书签同步请求的请求体
 */
data class BookmarkSyncRequestBody(
    /**
     * 书籍的阅读记录列表
     */
    @b_2("book_marks")
    val readHistories: List<Bookmark>,
)

package com.draletro.reader.basic.model

import h9.b_2

/**
 * 书籍同步的响应体
 */
data class BookSyncResponseBody(
    /**
     * 已同步的书籍标识数组
     */
    @b_2("book_ids")
    val bookIds: List<String>?,
)

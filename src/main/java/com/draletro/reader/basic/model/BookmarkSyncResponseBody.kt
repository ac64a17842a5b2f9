package com.draletro.reader.basic.model

import h9.b_2

/**
 * 书签同步请求的响应体
 */
data class BookmarkSyncResponseBody(
    /**
     * 已同步的书签唯一标识数组
     */
    @b_2("mark_ids")
    val markIds: List<String>?,
)

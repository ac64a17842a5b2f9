package com.draletro.reader.basic.model

import com.google.gson.annotations.SerializedName

/**
 * 书签同步请求的响应体
 */
data class BookmarkSyncResponseBody(
    /**
     * 已同步的书签唯一标识数组
     */
    @SerializedName("mark_ids")
    val markIds: List<String>?,
)

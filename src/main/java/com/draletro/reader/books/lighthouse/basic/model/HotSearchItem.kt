/*
 * Describes one entry of a hot-search ranking read by Gson; blockId and blockTitle have no
 * @SerializedName, so Gson matches them by field name, and they stay mutable.
 */
package com.draletro.reader.books.lighthouse.basic.model

import com.google.gson.annotations.SerializedName

data class HotSearchItem(
    @SerializedName("count")
    val count: Int?,
    @SerializedName("keyword")
    val keyword: String?,
    @SerializedName("orderNum")
    val orderNum: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("url")
    val url: String?,
    @SerializedName("sourceType")
    val sourceType: String? = "",
    var blockId: String?,
    var blockTitle: String?
)

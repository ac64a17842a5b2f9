/*
 * Wraps a titled hot-search list as Gson reads it; the list, config id and title may each be
 * absent.
 */
package com.draletro.reader.books.lighthouse.basic.model

import com.google.gson.annotations.SerializedName

data class HotSearchModel(
    @SerializedName("keyRankDataInfos")
    val keyRankDataInfos: List<HotSearchItem>?,
    @SerializedName("configId")
    val configId: String?,
    @SerializedName("title")
    val title: String?
)

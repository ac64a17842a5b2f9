/*
 * Gson request body whose readHistories list is serialized under the key "book_shelves".
 */
package com.draletro.reader.basic.model

import com.google.gson.annotations.SerializedName
import app.readhistory.ReadHistoryEntry

data class ShelvesSyncRequestBody(
    @SerializedName("book_shelves")
    val readHistories: List<ReadHistoryEntry>
)

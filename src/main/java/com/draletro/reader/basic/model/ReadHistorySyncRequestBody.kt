/*
 * Gson request body that sends read history items under the key "read_histories".
 */
package com.draletro.reader.basic.model

import com.google.gson.annotations.SerializedName
import app.readhistory.ReadHistoryItem

data class ReadHistorySyncRequestBody(
    @SerializedName("read_histories")
    val readHistories: List<ReadHistoryItem>
)

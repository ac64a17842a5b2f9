/*
 * Gson-mapped push message payload in which every field is a nullable string except type, an Int
 * that is 0 unless set and for which the companion constants give the values 1 and 2; @Keep keeps
 * shrinking tools from removing or renaming the class.
 */
package com.draletro.reader.books.lighthouse.basic.push

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PushModel constructor(
    @SerializedName("bookId") val bookId: String?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("fileId") val fileId: String?,
    @SerializedName("pushId") val pushId: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("url") var url: String?,
    @SerializedName("coverId") var coverId: String?,
    @SerializedName("lsource") val lsource: String?,
){
    companion object {
        const val TYPE_PUSH_BOOK = 1
        const val TYPE_PUSH_UNREAD = 2
    }
}

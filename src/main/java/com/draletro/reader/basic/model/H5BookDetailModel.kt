/*
 * Maps a book-detail JSON object onto nullable fields through Gson, with each SerializedName
 * matching its property name.
 */
package com.draletro.reader.basic.model

import com.google.gson.annotations.SerializedName

/**
 * Gson finds no no-arg constructor here and so skips the Kotlin defaults: a missing format stays
 * null, while a missing isTxt is 0.
 */
data class H5BookDetailModel(
    @SerializedName("author")  // 作者
    val author: String?,

    @SerializedName("bookId") // bookID
    val bookId: String?,

    @SerializedName("bookName") // 书名
    val bookName: String?,

    @SerializedName("coverTimestamp") // 封面时间戳
    val coverTimestamp: Long?,

    @SerializedName("description") // 描述
    val description: String?,

    @SerializedName("ficoolComment")
    val ficoolComment: String?,

    @SerializedName("fileSize")
    val fileSize: Int?,

    @SerializedName("format")
    val format: Int? = 0,

    @SerializedName("secondAuthor") // 第二作者
    val secondAuthor: String?,

    @SerializedName("downloadUrl") // 下载链接
    val downloadUrl: String?,

    @SerializedName("isTxt")
    val isTxt: Int = 0,
)

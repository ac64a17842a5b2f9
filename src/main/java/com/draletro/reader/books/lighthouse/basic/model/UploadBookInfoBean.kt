/*
 * Gson model describing an uploaded book file: its name, author, size, format, checksum, download
 * link and ISBN values.
 */
package com.draletro.reader.books.lighthouse.basic.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON leaves that property null. h5Isbn holds
 * several strings rather than one.
 */
data class UploadBookInfoBean(
        @SerializedName("authorName") val authorName: String?,
        @SerializedName("downloadUrl") val downloadUrl: String?,
        @SerializedName("fileFormat") val fileFormat: Int?,
        @SerializedName("fileSize") val fileSize: Long?,
        @SerializedName("id") val id: Long?,
        @SerializedName("isbn") val isbn: String?,
        @SerializedName("md5") val md5: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("searchAuthorName") val searchAuthorName: String?,
        @SerializedName("searchName") val searchName: String?,
        @SerializedName("h5Isbn") val h5Isbn: ArrayList<String>?
)

package com.draletro.reader.books.lighthouse.basic.model

import h9.b_2

/**
 * Every field is nullable, including id and fileSize, so callers must handle any of them being
 * null.
 */
data class UploadBookInfoBean(
        @b_2("authorName") val authorName: String?,
        @b_2("downloadUrl") val downloadUrl: String?,
        @b_2("fileFormat") val fileFormat: Int?,
        @b_2("fileSize") val fileSize: Long?,
        @b_2("id") val id: Long?,
        @b_2("isbn") val isbn: String?,
        @b_2("md5") val md5: String?,
        @b_2("name") val name: String?,
        @b_2("searchAuthorName") val searchAuthorName: String?,
        @b_2("searchName") val searchName: String?,
        @b_2("h5Isbn") val h5Isbn: ArrayList<String>?
)

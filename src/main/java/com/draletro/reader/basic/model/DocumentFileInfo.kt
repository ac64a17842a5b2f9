package com.draletro.reader.basic.model

import com.google.gson.annotations.SerializedName

/**
 * 文档文件信息
 *
 * @param id 文档的唯一标识
 * @param downloadUrl 文档的下载地址
 */
data class DocumentFileInfo(
    @SerializedName("downloadUrl")
    val downloadUrl: String?,
    @SerializedName("id")
    val id: String?,
)

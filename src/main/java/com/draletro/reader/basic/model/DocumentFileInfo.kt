package com.draletro.reader.basic.model

import h9.b_2

/**
 * 文档文件信息
 *
 * @param id 文档的唯一标识
 * @param downloadUrl 文档的下载地址
 */
data class DocumentFileInfo(
    @b_2("downloadUrl")
    val downloadUrl: String?,
    @b_2("id")
    val id: String?,
)

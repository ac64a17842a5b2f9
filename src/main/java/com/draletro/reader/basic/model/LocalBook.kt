package com.draletro.reader.basic.model

/**
 * [filePath] 本地文件的路径
 * [coverPath] 封面文件的路径
 */
data class LocalBook(
    val filePath: String,
    var coverPath: String,
)

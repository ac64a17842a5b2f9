package com.draletro.reader.basic.model

/**
 * 删除一条评论的时候，需要的请求体
 */
data class ReviewDeleteRequestBody(
    val bookId: Long,
    val commentId: Long,
)

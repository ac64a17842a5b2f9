/*
 * Response body holding a single reviewId string, compared by value.
 */
package com.draletro.reader.basic.model

data class UpdateCommentResponseBody(
    val reviewId: String
)

/*
 * Holds one book's review state for a user and maps it onto a UserReviewItem keyed by a file id.
 */
package com.draletro.reader.books.lighthouse.basic.model

import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem

data class UserReviewStatusModel(
    val bookId: String? = null,
    val bookName: String? = null,
    val author: String? = null,
    var comment: String? = null,
    var commented: Boolean = false,
    var reviewId: String? = null,
    var score: String? = null
) {
    /**
     * A null bookId becomes an empty string, and the two literal flags are always true and false.
     */
    fun toUserReviewItem(fileId: String): UserReviewItem {
        return UserReviewItem(
            fileId,
            bookId ?: "",
            bookName,
            author,
            comment,
            commented,
            true,
            reviewId,
            score,
            false
        )
    }
}

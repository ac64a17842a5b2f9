/*
 * Book detail data that BookDetailWithChapterModel extends. sourceName turns the numeric
 * bookSource and contentFormat into a short text label.
 */
package com.draletro.reader.basic.model

import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel

open class BookDetailModel(
    val bookId: String,
    val name: String,
    val authorName : String,
    val secondAuthorName : String? = null,
    val officialBookReview : String? = null,
    val coverId: String,
    val userCoverId: String,
    val userId: String,
    val description: String,
    val textSize: Int,
    val bookSource: Int,
    val contentFormat: Int,
    val categoryName: String,
    val completedStatus: Int,
    val score: Float,
    val lastChapterId: String,
    var userScore: Float,
    var reviews: List<BookReviewModel>? = null,
) {
    // Default value
    var matchedDetail: Boolean = true

    /**
     * bookSource 1 gives "own", 3 gives "ugc" and any other value gives "third". contentFormat 2
     * adds "-txt", 1 adds "-epub" and others add "-unknow", so bookSource 1 with contentFormat 2
     * yields "own-txt".
     */
    val sourceName: String
        get() {
            var source = when (bookSource) {
                1 -> "own"
                3 -> "ugc"
                else -> "third"
            }
            source += "-" + if (2 == contentFormat) "txt" else if (1 == contentFormat) "epub" else "unknow"
            return source
        }
}

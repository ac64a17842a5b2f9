/*
 * A book detail that can also carry its first chapter, which BookLocalDataSource stores apart from
 * the detail JSON.
 */
package com.draletro.reader.basic.model

import app.readhistory.ReadHistoryEntry
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel

class BookDetailWithChapterModel(
    bookId: String,
    name: String,
    authorName: String,
    secondAuthorName: String? = null,
    officialBookReview: String? = null,
    coverId: String,
    userCoverId: String,
    userId: String,
    description: String,
    textSize: Int,
    bookSource: Int,
    contentFormat: Int,
    categoryName: String,
    completedStatus: Int,
    score: Float,
    lastChapterId: String,
    userScore: Float,
    reviews: List<BookReviewModel>? = null,
    var firstChapter: ChapterModel? = null,
) : BookDetailModel(bookId, name, authorName, secondAuthorName, officialBookReview, coverId,
    userCoverId, userId, description, textSize, bookSource, contentFormat, categoryName,
    completedStatus, score, lastChapterId, userScore, reviews) {

    /**
     * Builds a detail from a shelf entry: a missing name or author becomes an empty string and the
     * entry's coverUrl fills coverId. contentFormat is fixed at 2, so sourceName ends in "-txt",
     * and the numeric fields and scores start at 0.
     */
    constructor(shelfItem: ReadHistoryEntry)
            : this(shelfItem.bookId,
        shelfItem.bookName ?: "",
        shelfItem.authorName ?: "",
        "",
        "",
        shelfItem.coverUrl ?: "",
            "",
            "",
        "",
        0,
        shelfItem.source,
        2,
        "",
        0,
        0F,
        "",
        0F)
}
